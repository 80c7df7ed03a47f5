/*
 * Builds one shared SelectSearchResultEvent. Callers store the keyword, searchId and search type
 * through the setters, and buildEvent adds session, device id and screen names before returning
 * the same instance. Because the event lives in the companion object, its values persist across
 * tracker instances and across builds until reset replaces it.
 */
package app.analytics4

import app.amplitude.events2.SelectSearchResultEvent
import com.galtetro.app.amplitude.data.model.SearchType
import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences
import logging.Logger

class SearchResultEventTracker(
    private val userPreferences: UserPreferences,
    private val appPreferences: AppPreferences,
    private val screensCache: ScreenCache,
) {

    companion object {
        @Volatile
        private var cachedEvent: SelectSearchResultEvent? = null

        private fun getOrCreateEvent(): SelectSearchResultEvent {
            return cachedEvent ?: synchronized(this) {
                cachedEvent ?: createEvent().also { cachedEvent = it }
            }
        }

        private fun createEvent() = SelectSearchResultEvent()

        private fun clearCachedEvent() {
            cachedEvent = null
        }
    }

    fun buildEvent(): SelectSearchResultEvent {
        val event = getOrCreateEvent()

        event.setSession(userPreferences.session)
        event.setDeviceId(appPreferences.deviceId)
        Logger.i("SelectSearchResultEvent SESSION : " + event.getSession() + " " + userPreferences.session)
        Logger.i("SelectSearchResultEvent DEVICE_ID : " + event.getDeviceId())

        // Blocks the calling thread for 500 ms before the screen cache is read, so buildEvent
        // takes at least that long.
        Thread.sleep(500)
        val screenInfo = screensCache.getCurrentScreenInfo()
        event.setScreenName(screenInfo.currentScreen)
        Logger.i("SelectSearchResultEvent SCREEN_NAME : " + event.getScreenName() + " " + screenInfo.currentScreen)
        if (screenInfo.currentScreen != screenInfo.previousScreen) {
            event.setPreviousScreenName(screenInfo.previousScreen)
            Logger.i("SelectSearchResultEvent PREVIOUS_SCREEN_NAME : " + event.getPreviousScreenName() + " " + screenInfo.previousScreen)
        }

        return event
    }

    fun reset() {
        clearCachedEvent()
    }

    fun setKeyword(keyword: String) {
        getOrCreateEvent().searchQueryKeyword = keyword
    }

    fun setElapsed(elapsed: Long) {
        // The value goes into searchId, not into an elapsed-time field.
        getOrCreateEvent().searchId = elapsed
    }

    /**
     * Nulls only the per-result fields. Keyword, searchId, search type and session stay on the
     * event, so the next result in the same search keeps them.
     */
    fun clearFields() {
        getOrCreateEvent().apply {
            this.mediaId = null
            this.mediaTitle = null
            this.selectedMediaType = null
            this.mediaType = null
            this.audioId = null
            this.listId = null
            this.radioId = null
            this.podcastId = null
            this.selectedResultPosition = null
        }
    }

    fun setSearchType(searchType: SearchType) {
        getOrCreateEvent().searchType = searchType
    }
}
