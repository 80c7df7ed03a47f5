package player

import android.app.Notification

/**
 * What the preview player engine reports to its service and the service to its screen: loading
 * changes and each posted player notification.
 */
interface PlayerCallback {
    fun onLoadingChange(isLoading: Boolean)

    fun onNotificationChanged(notificationId: Int, notification: Notification, ongoing: Boolean)
}
