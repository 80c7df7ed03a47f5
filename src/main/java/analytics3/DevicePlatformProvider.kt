/*
 * Sorts the device into one of four Platform values: FIRE_TV, FIRE, ANDROID_TV or ANDROID. The
 * checks run in a fixed order (Fire TV signs, then Amazon tablets, then the UI mode), and the
 * first match wins.
 */
package analytics3

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.welredor.android.context.Platform

class DevicePlatformProvider(private val context: Context) : PlatformProvider {

    /**
     * Worked out once in the initializer, so a later UI mode change does not alter the value.
     */
    override val platform: Platform = run {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

        val modelName = Build.MODEL
        val manufacturer = Build.MANUFACTURER

        // Amazon Fire TV recognised by its model name
        if (manufacturer.contains("Amazon") && modelName.contains("AFT")) {
            return@run Platform.FIRE_TV
        }
        // Detect platform: FIRE_TV, ANDROID_TV, FIRE, or ANDROID
        if (context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")) {
            return@run Platform.FIRE_TV
        }

        // Reached only when neither Fire TV check matched, so an Amazon model name containing KF
        // maps to FIRE.
        if (manufacturer.contains("Amazon") && modelName.contains("KF")) {
            return@run Platform.FIRE
        }

        // Every other device counts as a TV only when the current mode type is television.
        return@run if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            Platform.ANDROID_TV
        } else {
            Platform.ANDROID
        }
    }
}
