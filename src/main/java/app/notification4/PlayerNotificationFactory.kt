/*
 * Chooses a PlayerNotification implementation by API level and manufacturer; only the newer one
 * also receives the image loader and preferences.
 */
package app.notification4

import android.content.Context
import android.os.Build
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.service.PlayerService
import imageloader.ImageLoader

class PlayerNotificationFactory {

    companion object {
        // Older Huawei and Xiaomi devices fall back to the legacy notification controller
        fun create(
            context: Context,
            playerService: PlayerService,
            imageLoader: ImageLoader,
            appPreferences: AppPreferences
        ): PlayerNotification {
            // Huawei at API 22 or below, or Xiaomi at API 23 or below, matches case-insensitively;
            // && binds tighter than ||, so each version limit pairs only with its own brand.
            return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && "huawei".equals(
                    Build.MANUFACTURER,
                    ignoreCase = true
                ) || Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && "xiaomi".equals(
                    Build.MANUFACTURER,
                    ignoreCase = true
                )
            ) NotificationController(context, playerService)
            else NotificationHelperNew(context, playerService,imageLoader,appPreferences)
        }
    }
}
