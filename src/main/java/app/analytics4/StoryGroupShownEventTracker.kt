/*
 * Counts distinct story groups shown and reports them in one shared StoryGroupShownEvent with
 * session, device id, elapsed time and screen names. Both the event and the list of seen group ids
 * live in the companion object, so all tracker instances share them until reset clears both
 * together.
 */
package app.analytics4

import app.amplitude.events2.StoryGroupShownEvent
import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences
import logging.Logger

class StoryGroupShownEventTracker(
    private val userPreferences: UserPreferences,
    private val appPreferences: AppPreferences,
    private val screensCache: ScreenCache,
) {

    companion object {
        @Volatile
        private var cachedEvent: StoryGroupShownEvent? = null
        /**
         * Group ids already counted; numGroupsShown grows only for ids not yet in this list.
         */
        private val shownGroupIds = mutableListOf<String>()

        private fun getOrCreateEvent(): StoryGroupShownEvent {
            return cachedEvent ?: synchronized(this) {
                cachedEvent ?: createEvent().also { cachedEvent = it }
            }
        }

        private fun createEvent() = StoryGroupShownEvent()

        private fun clearCachedEvent() {
            cachedEvent = null
        }
    }

    fun addGroup(groupId: String) = apply {
        val event = getOrCreateEvent()
        // Duplicates are ignored: adding a, b and a raises numGroupsShown by two.
        if (!shownGroupIds.contains(groupId)) {
            shownGroupIds.add(groupId)
            event.numGroupsShown = event.numGroupsShown + 1
        }
    }

    fun buildEvent(): StoryGroupShownEvent {
        val event = getOrCreateEvent()

        event.setSession(userPreferences.session)
        event.setDeviceId(appPreferences.deviceId)
        Logger.i("StoryGroupShownEvent SESSION : " + event.getSession() + " " + userPreferences.session)
        Logger.i("StoryGroupShownEvent DEVICE_ID : " + event.getDeviceId())

        Logger.i("StoryGroupShownEvent START ELAPSED TIME : " + event.startElapsedTime + " ")
        // Elapsed time is computed only if startElapsedTime was set on the event elsewhere;
        // nothing in this tracker sets it.
        event.startElapsedTime?.toLong()?.let {
            event.setElapsedTime(System.currentTimeMillis() - it)

            Logger.i("StoryGroupShownEvent ELAPSED TIME : " + event.elapsedTime + " ")
        }

        // Sleeps 500 ms on the calling thread before reading the screen cache.
        Thread.sleep(500)
        val screenInfo = screensCache.getCurrentScreenInfo()
        event.setScreenName(screenInfo.currentScreen)
        Logger.i("StoryGroupShownEvent SCREEN_NAME : " + event.getScreenName() + " " + screenInfo.currentScreen)
        if (screenInfo.currentScreen != screenInfo.previousScreen) {
            event.setPreviousScreenName(screenInfo.previousScreen)
            Logger.i("StoryGroupShownEvent PREVIOUS_SCREEN_NAME : " + event.getPreviousScreenName() + " " + screenInfo.previousScreen)
        }

        return event
    }

    fun reset() {
        shownGroupIds.clear()
        clearCachedEvent()
    }
}
