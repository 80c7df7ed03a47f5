/*
 * Fills in and hands out one shared SelectContentHomeGalleryEvent stamped with the current
 * session, device id and screen names. The event lives in the companion object, so every
 * HomeGalleryEventTracker instance reads and writes the same object until reset drops it.
 * buildEvent changes and returns that shared instance rather than a copy.
 */
package app.analytics4

import app.amplitude.events2.SelectContentHomeGalleryEvent
import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences
import logging.Logger

class HomeGalleryEventTracker(
    private val userPreferences: UserPreferences,
    private val appPreferences: AppPreferences,
    private val screensCache: ScreenCache,
) {

    companion object {
        @Volatile
        private var cachedEvent: SelectContentHomeGalleryEvent? = null

        private fun getOrCreateEvent(): SelectContentHomeGalleryEvent {
            // Double-checked creation: the volatile read skips the lock once an event exists, and
            // the second check inside the lock stops two threads from each creating one.
            return cachedEvent ?: synchronized(this) {
                cachedEvent ?: createEvent().also { cachedEvent = it }
            }
        }

        private fun createEvent() = SelectContentHomeGalleryEvent()

        private fun clearCachedEvent() {
            cachedEvent = null
        }
    }

    fun buildEvent(): SelectContentHomeGalleryEvent {
        val event = getOrCreateEvent()

        event.setSession(userPreferences.session)
        event.setDeviceId(appPreferences.deviceId)
        Logger.i("SelectContentHomeGalleryEvent SESSION : " + event.getSession() + " " + userPreferences.session)
        Logger.i("SelectContentHomeGalleryEvent DEVICE_ID : " + event.getDeviceId())

        val screenInfo = screensCache.getCurrentScreenInfo()
        event.setScreenName(screenInfo.currentScreen)
        Logger.i("SelectContentHomeGalleryEvent SCREEN_NAME : " + event.getScreenName() + " " + screenInfo.currentScreen)
        // When the screen has not changed, any previous-screen value left on the reused event by
        // an earlier build stays as it was.
        if (screenInfo.currentScreen != screenInfo.previousScreen) {
            event.setPreviousScreenName(screenInfo.previousScreen)
            Logger.i("SelectContentHomeGalleryEvent PREVIOUS_SCREEN_NAME : " + event.getPreviousScreenName() + " " + screenInfo.previousScreen)
        }

        return event
    }

    fun reset() {
        clearCachedEvent()
    }
}
