package playback

import app.analytics3.AnalyticsTracker
import app.analytics3.UserProperty

/**
 * Reports how many audios the user has downloaded, as the "downloadCount" user property, when the
 * main screen becomes active.
 */
class DownloadsTracker(private val analytics: AnalyticsTracker) {

    fun setDownloadCount(count: Int) {
        analytics.setUserProperty(UserProperty("downloadCount", count.toString()))
    }
}
