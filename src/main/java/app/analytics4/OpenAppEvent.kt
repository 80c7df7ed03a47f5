/*
 * Keeps one process-wide app-open event that is shared by every instance of this class. Its
 * setters return this so calls can be chained, and they record the first destination, the media,
 * list and content ids, a timestamp and the tracked flag. isSent and hasSource check that state.
 * buildEvent adds session and elapsed time, waits, then takes the current and previous screen from
 * the screen cache. reset() clears the shared instance under the same lock that guards its lazy
 * creation.
 */
package app.analytics4

import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences
import app.amplitude.events2.OpenAppEvent as OpenAppEventData
import app.amplitude.events2.ScreenInfo
import logging.Logger

class OpenAppEvent(
    private val userPreferences: UserPreferences,
    private val appPreferences : AppPreferences,
    private val screensCache: ScreenCache
) {

    fun reset() {
        OpenAppEventCompanion.clearInstance()
    }

    fun isSent(): Boolean {
        // Reads the tracked flag that setFlagged writes. After a reset this creates a new event
        // and reports its default value.
        return OpenAppEventCompanion.getOrCreateEvent().tracked
    }

    fun buildEvent(): OpenAppEventData {
        val event = OpenAppEventCompanion.getOrCreateEvent()
        event.apply {
            session = userPreferences.session
            deviceId = appPreferences.deviceId
        }
        Logger.i("OpenAppEvent SESSION : ${event.session} ${userPreferences.session}")

        Logger.i("OpenAppEvent START ELAPSED TIME : ${event.startElapsedTime} ")
        // Sets elapsedTime only when a start time exists. For example, a start of 2000 ms read at
        // 2500 ms gives 500.
        if ( event.startElapsedTime ?.let { startElapsedTime -> event.elapsedTime = System.currentTimeMillis() - startElapsedTime } != null) {
            Logger.i("OpenAppEvent ELAPSED TIME : ${event.elapsedTime} ")
        }

        // Blocks the caller for half a second before the screen cache is read.
        Thread.sleep(500)

        val screenInfo: ScreenInfo = screensCache.getScreenInfo()
        event.screenName = screenInfo.currentScreen
        Logger.i("OpenAppEvent SCREEN_NAME : ${event.screenName} ${screenInfo.currentScreen}")

        // The previous screen is only overwritten when it differs from the current one. If both
        // are "home", any earlier previousScreenName stays.
        if (screenInfo.currentScreen != screenInfo.previousScreen) {
            event.previousScreenName = screenInfo.previousScreen
            Logger.i("OpenAppEvent PREVIOUS_SCREEN_NAME : ${event.previousScreenName} ${screenInfo.previousScreen}")
        }

        return event
    }

    fun hasSource(): Boolean {
        // A source counts as present once setScreenDestination has stored a non-null first-open
        // destination.
        return OpenAppEventCompanion.getOrCreateEvent().getFirstOpenDestination() != null
    }

    fun setTimestamp(): OpenAppEvent {
        // Stores wall-clock milliseconds at the time of the call, not at build time.
        OpenAppEventCompanion.getOrCreateEvent().timestamp = System.currentTimeMillis()
        return this
    }

    fun setAudioId(audioId: String): OpenAppEvent {
        OpenAppEventCompanion.getOrCreateEvent().setAudioId(audioId)
        return this
    }

    fun setScreenDestination(screenDestination: String): OpenAppEvent {
        OpenAppEventCompanion.getOrCreateEvent().setFirstOpenDestination(screenDestination)
        return this
    }

    fun setDestinationId(destinationId: String): OpenAppEvent {
        OpenAppEventCompanion.getOrCreateEvent().setFirstOpenDestinationId(destinationId)
        return this
    }

    fun setFlagged(flagged: Boolean): OpenAppEvent {
        OpenAppEventCompanion.getOrCreateEvent().tracked = flagged
        return this
    }

    fun setListId(listId: String): OpenAppEvent {
        OpenAppEventCompanion.getOrCreateEvent().setListId(listId)
        return this
    }

    fun setMediaId(mediaId: String): OpenAppEvent {
        OpenAppEventCompanion.getOrCreateEvent().setMediaId(mediaId)
        return this
    }

    fun setMediaType(mediaType: MediaType): OpenAppEvent {
        OpenAppEventCompanion.getOrCreateEvent().setMediaType(mediaType)
        return this
    }

    fun setPodcastId(podcastId: String): OpenAppEvent {
        OpenAppEventCompanion.getOrCreateEvent().setPodcastId(podcastId)
        return this
    }

    fun setRadioId(radioId: String): OpenAppEvent {
        OpenAppEventCompanion.getOrCreateEvent().setRadioId(radioId)
        return this
    }

    fun setSubcategoryId(subcategoryId: String): OpenAppEvent {
        OpenAppEventCompanion.getOrCreateEvent().setSubcategoryId(subcategoryId)
        return this
    }

    // Shared event instance, created lazily and cleared on reset
    companion object OpenAppEventCompanion {
        @Volatile
        private var instance: OpenAppEventData? = null

        private fun clearInstance() {
            // Takes the same lock as getOrCreateEvent, so clearing cannot happen in the middle of
            // a creation.
            synchronized(this) {
                instance = null
            }
        }

        private fun createEvent(): OpenAppEventData {
            return OpenAppEventData()
        }

        private fun getOrCreateEvent(): OpenAppEventData {
            return instance ?: synchronized(this) {
                instance ?: createEvent().also { instance = it }
            }
        }
    }
}
