/*
 * Builds a process-wide play-audio event that is shared by all instances through the companion.
 * setScreen, setSource, setPosition and setAdvertiser fill it before buildEvent runs. buildEvent
 * adds session, device id and elapsed time, then picks the previous screen. A pending play-click
 * screen wins over the screen cache, and it is consumed once it has been used. Separately, each
 * instance holds its own pendingEvent snapshot, which is set and read through setPendingEvent and
 * getPendingEvent. reset() does not clear that snapshot.
 */
package app.analytics4

import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences
import app.amplitude.events2.PlayAudioEvent as PlayAudioEventData
import app.amplitude.events2.ScreenInfo
import logging.Logger

class PlayAudioEvent(
    private val userPreferences: UserPreferences,
    private val appPreferences : AppPreferences,
    private val screensCache: ScreenCache
) {
    /**
     * Per-instance, unlike the shared companion event; it is null until setPendingEvent is called.
     */
    private var pendingEvent: PlayAudioEventData? = null

    fun reset() {
        PlayAudioEventCompanion.clearInstance()
    }

    fun buildEvent(): PlayAudioEventData {
        val event = PlayAudioEventCompanion.getOrCreateEvent()
        event.apply {
            session = userPreferences.session
            deviceId = appPreferences.deviceId
        }
        Logger.i("PlayAudioEvent SESSION : ${event.session} ${userPreferences.session}")
        Logger.i("PlayAudioEvent DEVICE_ID : ${event.deviceId}")

        Logger.i("PlayAudioEvent START ELAPSED TIME : ${event.startElapsedTime} ")
        // The lambda yields Unit, so the log only runs when startElapsedTime is non-null, which is
        // also the only case where elapsedTime changes.
        if ( event.startElapsedTime ?.let { startElapsedTime -> event.elapsedTime = System.currentTimeMillis() - startElapsedTime } != null) {
            Logger.i("PlayAudioEvent ELAPSED TIME : ${event.elapsedTime} ")
        }

        Thread.sleep(500)

        val screenInfo: ScreenInfo = screensCache.getScreenInfo()
        event.screenName = screenInfo.currentScreen
        Logger.i("PlayAudioEvent SCREEN_NAME : ${event.screenName} ${screenInfo.currentScreen}")

        // A pending play click screen takes precedence over the cached previous screen
        event.playClickScreen?.let {
            // The lambda ends in an assignment, which yields Unit, so the run fallback only runs
            // when playClickScreen is null. Example: a click on "search" while the cache says
            // "player" gives screen "player" and previous "search".
            event.previousScreenName = it
            Logger.i("PlayAudioEvent PREVIOUS_SCREEN_NAME PLAY_CLICK : ${event.previousScreenName} ${it}")
            screensCache.updatePlayClickScreen(it)
            // Consumed here, so a later build without a new setScreen uses the cache instead.
            event.playClickScreen = null
        }
            ?: run {
            if (screenInfo.currentScreen != screenInfo.previousScreen) {
                event.previousScreenName = screenInfo.previousScreen
                Logger.i("PlayAudioEvent PREVIOUS_SCREEN_NAME : ${event.previousScreenName} ${screenInfo.previousScreen}")
            }
        }

        return event
    }

    fun getPendingEvent(): PlayAudioEventData? {
        return pendingEvent
    }

    fun setPosition(position: Double): PlayAudioEvent {
        PlayAudioEventCompanion.getOrCreateEvent().apply {
            adListened = true
            // Truncates toward zero, so a position of 12.9 is stored as 12. Calling this also
            // marks the ad as listened.
            adListenedLength = position.toLong()
        }
        return this
    }
    fun setAdvertiser(advertiser: String): PlayAudioEvent {
        PlayAudioEventCompanion.getOrCreateEvent().adListenedAdvertiser = advertiser
        return this
    }

    fun setPendingEvent(event: PlayAudioEventData) {
        // Stores the result of copy() rather than the passed object, so later changes to the
        // shared event's own properties do not change the stored one.
        pendingEvent = event.copy()
    }


    fun setScreen(screen: String) {
        PlayAudioEventCompanion.getOrCreateEvent().playClickScreen = screen
    }


    fun setSource(source: PlaySource) {
        PlayAudioEventCompanion.getOrCreateEvent().playSource = source
    }

    // Shared event instance, created lazily and cleared on reset
    companion object PlayAudioEventCompanion {
        @Volatile
        private var instance: PlayAudioEventData? = null

        private fun clearInstance() {
            // Guarded by the same lock as creation, so a reset cannot interleave with
            // getOrCreateEvent's inner check.
            synchronized(this) {
                instance = null
            }
        }

        private fun createEvent(): PlayAudioEventData {
            return PlayAudioEventData()
        }

        private fun getOrCreateEvent(): PlayAudioEventData {
            return instance ?: synchronized(this) {
                instance
                    ?: createEvent().also { instance = it }
            }
        }
    }
}
