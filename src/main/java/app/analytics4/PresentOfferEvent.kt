/*
 * Keeps one process-wide offer-presentation event that is shared by all instances. Its companion
 * has no clear method, so once created the event lives for the rest of the process. markAccepted
 * and markRejected set its presented flag, and getEvent returns it as is. buildEvent adds session,
 * device id and elapsed time, then runs sendScreenView to fill the screen names from the cache.
 */
package app.analytics4

import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences
import app.amplitude.events2.PresentOfferEvent as PresentOfferEventData
import app.amplitude.events2.ScreenInfo
import logging.Logger

class PresentOfferEvent(
    private val userPreferences: UserPreferences,
    private val appPreferences : AppPreferences,
    private val screensCache: ScreenCache
) {

    /**
     * Works on the shared instance itself, so buildEvent can ignore the returned value. It blocks
     * for 500 ms and then copies the current screen from the cache. It sets the previous screen
     * only when that screen differs from the current one.
     */
    private fun sendScreenView() : PresentOfferEventData {

        val event = PresentOfferEventCompanion.getOrCreateEvent()

        Thread.sleep(500)

        val screenInfo: ScreenInfo = screensCache.getScreenInfo()
        event.screenName = screenInfo.currentScreen
        Logger.i("PresentOfferEvent SCREEN_NAME : ${event.screenName} ${screenInfo.currentScreen}")

        if (screenInfo.currentScreen != screenInfo.previousScreen) {
            event.previousScreenName = screenInfo.previousScreen
            Logger.i("PresentOfferEvent PREVIOUS_SCREEN_NAME : ${event.previousScreenName} ${screenInfo.previousScreen}")
        }

        return event
    }

    fun getEvent(): PresentOfferEventData {
        // Unlike buildEvent, this does not refresh the session, device id or screen names.
        return PresentOfferEventCompanion.getOrCreateEvent()
    }

    fun buildEvent(): PresentOfferEventData {
        val event = PresentOfferEventCompanion.getOrCreateEvent()
        event.apply {
            session = userPreferences.session
            deviceId = appPreferences.deviceId
        }
        Logger.i("PresentOfferEvent SESSION : ${event.session} ${userPreferences.session}")
        Logger.i("PresentOfferEvent DEVICE_ID : ${event.deviceId}")

        Logger.i("PresentOfferEvent START ELAPSED TIME : ${event.startElapsedTime} ")
        // With start 5000 ms and now 8000 ms, elapsedTime becomes 3000. With no start time, it is
        // left as it was.
        if ( event.startElapsedTime ?.let { startElapsedTime -> event.elapsedTime = System.currentTimeMillis() - startElapsedTime } != null) {
            Logger.i("PresentOfferEvent ELAPSED TIME : ${event.elapsedTime} ")
        }

        sendScreenView()

        return event
    }

    fun markRejected(): PresentOfferEventData {
        val event = PresentOfferEventCompanion.getOrCreateEvent()
        // Because the instance is never cleared, this flag and all other fields carry over into
        // every later build.
        event.presented = false
        return event
    }

    fun markAccepted(): PresentOfferEventData {
        val event = PresentOfferEventCompanion.getOrCreateEvent()
        event.presented = true
        return event
    }

    // Shared event instance, created lazily
    companion object PresentOfferEventCompanion {
        @Volatile
        private var instance: PresentOfferEventData? = null

        private fun createEvent(): PresentOfferEventData {
            return PresentOfferEventData()
        }

        private fun getOrCreateEvent(): PresentOfferEventData {
            return instance ?: synchronized(this) {
                instance
                    ?: createEvent().also { instance = it }
            }
        }
    }
}
