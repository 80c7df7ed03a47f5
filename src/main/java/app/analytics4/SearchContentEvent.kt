/*
 * Keeps one process-wide search event that is shared by all instances. Setters write the keyword,
 * the type and three numbers into it. buildEvent fills in session and device id, waits half a
 * second, then takes the current and previous screens from the cache. Unlike the other builders
 * here, it computes no elapsed time. reset() drops the instance, and the companion lazily creates
 * the next one using double-checked locking.
 */
package app.analytics4

import com.galtetro.app.amplitude.data.model.SearchType
import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences
import app.amplitude.events2.ScreenInfo
import app.amplitude.events2.SearchContentEvent as SearchContentEventData
import logging.Logger

class SearchContentEvent(
    private val userPreferences: UserPreferences,
    private val appPreferences : AppPreferences,
    private val screensCache: ScreenCache
) {

    fun reset() {
        SearchContentEventCompanion.clearInstance()
    }

    fun buildEvent(): SearchContentEventData {
        val event = SearchContentEventCompanion.getOrCreateEvent()
        event.apply {
            session = userPreferences.session
            deviceId = appPreferences.deviceId
        }
        Logger.i("SearchContentEvent SESSION : ${event.session} ${userPreferences.session}")
        Logger.i("SearchContentEvent DEVICE_ID : ${event.deviceId}")


        // Blocks the caller for 500 ms before the screen cache is read.
        Thread.sleep(500)

        val screenInfo: ScreenInfo = screensCache.getScreenInfo()
        event.screenName = screenInfo.currentScreen
        Logger.i("SearchContentEvent SCREEN_NAME : ${event.screenName} ${screenInfo.currentScreen}")

        // Example: current "results" and previous "search" set the previous screen to "search". If
        // both are "search", the old value stays.
        if (screenInfo.currentScreen != screenInfo.previousScreen) {
            event.previousScreenName = screenInfo.previousScreen
            Logger.i("SearchContentEvent PREVIOUS_SCREEN_NAME : ${event.previousScreenName} ${screenInfo.previousScreen}")
        }

        return event
    }

    fun setResultCount(resultCount: Int) {
        // The result count is stored in the event's lastSearchOrder field.
        SearchContentEventCompanion.getOrCreateEvent().lastSearchOrder = resultCount
    }

    fun setResultPosition(resultPosition: Int) {
        // The result position is stored in popularSearchOrder.
        SearchContentEventCompanion.getOrCreateEvent().popularSearchOrder = resultPosition
    }

    fun setKeyword(keyword: String) {
        SearchContentEventCompanion.getOrCreateEvent().searchQueryKeyword = keyword
    }

    fun setSearchTime(searchTime: Long) {
        // The search time is stored as the event's searchId.
        SearchContentEventCompanion.getOrCreateEvent().searchId = searchTime
    }

    fun setSearchType(searchType: SearchType) {
        SearchContentEventCompanion.getOrCreateEvent().searchType = searchType
    }

    // Shared event instance, created lazily and cleared on reset
    companion object SearchContentEventCompanion {
        @Volatile
        private var instance: SearchContentEventData? = null

        private fun clearInstance() {
            // Unlike the OpenAppEvent and PlayAudioEvent companions, this write is not done inside
            // the synchronized block.
            instance = null
        }

        private fun createEvent(): SearchContentEventData {
            return SearchContentEventData()
        }

        private fun getOrCreateEvent(): SearchContentEventData {
            return instance ?: synchronized(this) {
                instance ?: createEvent().also { instance = it }
            }
        }
    }
}
