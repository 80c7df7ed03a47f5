package badge

import android.app.Notification
import android.content.Context
import android.content.Intent

/**
 * The count badge on the app's launcher icon. Launchers that read badges from notifications take
 * the notification's number; the others get the BADGE_COUNT_UPDATE broadcast that many launchers
 * listen to (package and launch activity of the app, and the count; 0 removes the badge).
 */
object BadgeUpdater {

    private const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"

    @JvmStatic
    fun setBadgeCount(context: Context, count: Int) {
        val launchComponent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
        val intent = Intent(ACTION_BADGE_COUNT_UPDATE)
            .putExtra("badge_count", count)
            .putExtra("badge_count_package_name", context.packageName)
            .putExtra("badge_count_class_name", launchComponent?.className)
        context.sendBroadcast(intent)
    }

    @JvmStatic
    fun removeBadge(context: Context) = setBadgeCount(context, 0)

    /** The badge of a notification about to be shown: its number, and the launcher count. */
    @JvmStatic
    fun applyCount(context: Context, notification: Notification?, count: Int) {
        notification?.number = count
        setBadgeCount(context, count)
    }

    @JvmStatic
    fun update(context: Context, notification: Notification?, count: Int) = applyCount(context, notification, count)

    @JvmStatic
    fun applyNotification(context: Context, notification: Notification?, count: Int) = applyCount(context, notification, count)
}
