package app.notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.galtetro.app.model.AppPreferences
import java.util.Calendar

/**
 * Class created to check if the request system notification view should be shown.
 */
class NotificationRequestPolicy(
    private val appPreferences: AppPreferences,
    private val context: Context
) {

    /**
     * Check whether notification screen should be shown or not.
     * If [AppPreferences.notificationRequestScreenFirstShowDateInMillis] has a date set then it checks
     * if xx - [AppPreferences.notificationRequestScreenFirstShowDateInMillis]
     * (being xx = Calendar.getInstance().timeInMillis) is equal to or higher than [WAIT_TIME_FOR_REQUEST] hours, if
     * that happens then [AppPreferences.notificationRequestScreenShowCount] is reset.
     * If [AppPreferences.notificationRequestScreenShowCount] is equal to or greater than [SHOW_NUMBER] then it won't show.
     * If it is the first time that the request comes up (considered the first time to be when [AppPreferences.notificationRequestScreenShowCount]
     * has value 0) then [AppPreferences.notificationRequestScreenFirstShowDateInMillis] is set
     * with Calendar.getInstance().timeInMillis.
     * Every time the request is shown, [AppPreferences.notificationRequestScreenShowCount] is increased by one.
     * @return true if [AppPreferences.notificationRequestScreenShowCount] is lower than [SHOW_NUMBER] and
     * [NotificationManagerCompat.areNotificationsEnabled] returns false, false otherwise.
     */
    fun shouldShowRequest(): Boolean {
        val lastDateRequest = appPreferences.notificationRequestScreenFirstShowDateInMillis
        val currentDateInMillis = Calendar.getInstance().timeInMillis
        // A stored value of 0 means no first-show date yet, so the window check is skipped.
        if (lastDateRequest != 0L) {
            val millisDifference = currentDateInMillis - lastDateRequest
            // Integer division drops remainders, so this holds whole minutes, not seconds:
            // 259,199,999 ms gives 4,319 minutes, which becomes 71 hours below and does not yet
            // reset.
            val secondsFromDifference = (millisDifference / 1000) / 60
            val hoursFromDifference = secondsFromDifference / 60
            if (hoursFromDifference >= WAIT_TIME_FOR_REQUEST) {
                appPreferences.setNotificationRequestScreenShowCount(0)
            }
        }
        val shouldRequest = (appPreferences.notificationRequestScreenShowCount < SHOW_NUMBER &&
                !NotificationManagerCompat.from(context).areNotificationsEnabled())
        if (shouldRequest) {
            // The date is stored only when the count is 0, before the increment, so it marks the
            // first request of each window.
            if (appPreferences.notificationRequestScreenShowCount == 0) {
                appPreferences.setNotificationRequestScreenFirstShowDateInMillis(currentDateInMillis)
            }
            appPreferences.setNotificationRequestScreenShowCount(appPreferences.notificationRequestScreenShowCount + 1)
        }
        return shouldRequest
    }

    companion object {
        /**
         * At most this many requests per window.
         */
        private const val SHOW_NUMBER = 3

        /**
         * Window length in whole hours.
         */
        private const val WAIT_TIME_FOR_REQUEST = 72L
    }
}
