/*
 * Builds one shared StartSearchEvent and keeps the search bookkeeping around it: the attempt
 * counter, the lifetime search count held in UserPreferences and a searchId derived from a
 * timestamp. The event sits in the companion object and, unlike in the other trackers, is never
 * cleared. reset only blanks the search text and zeroes lastStartSearchEventSent in preferences,
 * so searchId and searchAttempt carry over.
 */
package app.analytics4

import app.amplitude.events2.StartSearchEvent
import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences
import logging.Logger

class StartSearchEventTracker(
    private val userPreferences: UserPreferences,
    private val appPreferences: AppPreferences,
    private val screensCache: ScreenCache,
) {

    companion object {
        @Volatile
        private var cachedEvent: StartSearchEvent? = null

        private fun getOrCreateEvent(): StartSearchEvent {
            return cachedEvent ?: synchronized(this) {
                cachedEvent ?: createEvent().also { cachedEvent = it }
            }
        }

        private fun createEvent() = StartSearchEvent()
    }

    fun buildEvent(): StartSearchEvent {
        val event = getOrCreateEvent()

        event.setSession(userPreferences.session)
        event.setDeviceId(appPreferences.deviceId)
        Logger.i("StartSearchEvent SESSION : " + event.getSession() + " " + userPreferences.session)
        Logger.i("StartSearchEvent DEVICE_ID : " + event.getDeviceId())

        Thread.sleep(500)
        val screenInfo = screensCache.getCurrentScreenInfo()
        event.setScreenName(screenInfo.currentScreen)
        event.setPreviousScreenName(screenInfo.previousScreen)
        Logger.i("StartSearchEvent SCREEN_NAME : " + event.getScreenName() + " " + screenInfo.currentScreen)
        // Outside explore, the screen the user came from becomes the previous screen, and both the
        // event and the cache are moved to explore. For example, a current screen of home gives
        // previous home and screen explore.
        if ("explore" == event.getScreenName()) {
            event.setPreviousScreenName(screenInfo.previousScreen)
        } else {
            event.setPreviousScreenName(event.getScreenName())
            event.setScreenName("explore")
            Logger.i("StartSearchEvent PREVIOUS_SCREEN_NAME PLAY_CLICK : " + event.getPreviousScreenName() + " explore")
            screensCache.setCurrentScreen("explore")
        }

        return event
    }

    fun getSearchStartTime(): Long {
        val currentSearchId = getOrCreateEvent().searchId
        // Reuses an existing searchId, so a new id is made only the first time or when
        // renewTimestamp is called directly.
        return if (currentSearchId != null) currentSearchId else renewTimestamp()
    }

    fun incrementSearchCount() {
        val amplitudeEvent = getOrCreateEvent()
        amplitudeEvent.searchAttempt = amplitudeEvent.searchAttempt + 1
    }

    fun refreshSearchState() {
        val amplitudeEvent = getOrCreateEvent()
        userPreferences.incrementNumberOfSearches()
        amplitudeEvent.numberOfSearches = userPreferences.numberOfSearches
    }

    fun resetSearchCount() {
        getOrCreateEvent().searchAttempt = 0
    }

    fun renewTimestamp(): Long {
        val newTimestamp = System.currentTimeMillis()
        userPreferences.lastSearchIdGeneratedTimestamp = newTimestamp
        // searchId is the current time plus the user id; for example, 1000 ms and id 7 give 1007.
        // Only the raw time is kept in preferences.
        val searchId = newTimestamp + userPreferences.id
        getOrCreateEvent().searchId = searchId
        return searchId
    }

    fun setSearchText(searchText: String) {
        getOrCreateEvent().details = searchText
    }

    fun reset() {
        setSearchText("")
        userPreferences.lastStartSearchEventSent = 0
    }
}
