package app.analytics4

import app.amplitude.events2.DownloadEvent
import com.galtetro.app.amplitude.data.model.DownloadSource
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.PendingAmplitudeDownloadEvent
import com.galtetro.app.model.PendingAmplitudeDownloadEventStatus
import com.galtetro.core.user.UserPreferences

/**
 * The download events not yet settled, kept by audio id in the user's preferences, and the base
 * download_ok/download_ko event (session, device, screens). The last download source chosen and
 * when it was chosen are shared by all instances.
 */
class AmplitudeDownloadEvents(
    private val userPreferences: UserPreferences,
    private val appPreferences: AppPreferences,
    private val screensCache: ScreenCache,
) {

    companion object {
        private var lastSource: DownloadSource? = null
        private var lastSourceTime: Long? = null

        /** Records where the user started a download from, and when. */
        @JvmStatic
        fun updateSource(source: DownloadSource, timestamp: Long) {
            synchronized(this) {
                lastSource = source
                lastSourceTime = timestamp
            }
        }

        /** When the last download source was recorded; null if none was. */
        @JvmStatic
        fun getLastSearchTime(): Long? = lastSourceTime

        /** The last download source recorded; null if none was. */
        @JvmStatic
        fun getSearchStartTime(): DownloadSource? = lastSource
    }

    fun getEvent(audioId: Int): PendingAmplitudeDownloadEvent? =
        userPreferences.pendingAmplitudeDownloadEvents[audioId]

    fun isCached(audioId: Int): Boolean = getEvent(audioId) != null

    fun save(event: PendingAmplitudeDownloadEvent) {
        userPreferences.pendingAmplitudeDownloadEvents =
            userPreferences.pendingAmplitudeDownloadEvents + (event.audioId.toInt() to event)
    }

    /** Records the status just sent for the audio's pending event, and when it was sent. */
    fun updateStatus(audioId: Int, status: PendingAmplitudeDownloadEventStatus) {
        getEvent(audioId)?.let {
            it.initialStatus = status
            it.sentAt = System.currentTimeMillis()
            save(it)
        }
    }

    fun getDownloadEvent(): DownloadEvent {
        val event = DownloadEvent()
        event.session = userPreferences.session
        event.deviceId = appPreferences.deviceId
        val screenInfo = screensCache.getCurrentScreenInfo()
        event.screenName = screenInfo.currentScreen
        event.previousScreenName = screenInfo.previousScreen
        return event
    }
}
