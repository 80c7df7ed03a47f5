/*
 * Keeps one process-wide follow-content event that every instance of this class fills in and
 * returns, so data set through one instance is seen by all of them until reset() drops it. A
 * caller marks where the follow click happened with setScreen, then calls buildEvent, which adds
 * session and device id, elapsed time and screen names. buildEvent then clears the pending click
 * screen but keeps the event itself. The companion creates the event lazily with double-checked
 * locking on a volatile field.
 */
package app.analytics4

import app.amplitude.events2.FollowContentEvent as FollowContentEventData
import app.amplitude.events2.ScreenInfo
import logging.Logger
import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences

class FollowContentEvent(
    private val userPreferences: UserPreferences,
    private val appPreferences : AppPreferences,
    private val screensCache: ScreenCache
) {

    fun reset() {
        // After this, the next getOrCreateEvent call builds a fresh empty event, so earlier fields
        // such as startElapsedTime are gone.
        FollowContentEventCompanion.clearInstance()
    }

    fun buildEvent(): FollowContentEventData {
        val event = FollowContentEventCompanion.getOrCreateEvent()
        event.apply {
            session = userPreferences.session
            deviceId = appPreferences.deviceId
        }
        Logger.i("FollowContentEvent SESSION : ${event.session} ${userPreferences.session}")
        Logger.i("FollowContentEvent DEVICE_ID : ${event.deviceId}")

        Logger.i("FollowContentEvent START ELAPSED TIME : ${event.startElapsedTime} ")
        // The let body is an assignment, so the lambda yields Unit and the test is true whenever
        // startElapsedTime is non-null; if it is null, elapsedTime keeps its old value. Example:
        // start 1000 ms and now 4000 ms give elapsedTime 3000.
        if ( event.startElapsedTime ?.let { startElapsedTime -> event.elapsedTime = System.currentTimeMillis() - startElapsedTime } != null) {
            Logger.i("FollowContentEvent ELAPSED TIME : ${event.elapsedTime} ")
        }

        // Blocks the calling thread for 500 ms before the screen cache is read.
        Thread.sleep(500)

        val screenInfo: ScreenInfo = screensCache.getScreenInfo()
        event.screenName = screenInfo.currentScreen
        Logger.i("FollowContentEvent SCREEN_NAME : ${event.screenName} ${screenInfo.currentScreen}")

        // A pending follow click screen takes precedence over the cached previous screen
        event.getFollowClickScreen()?.let { followClickScreen ->
            if (followClickScreen == "home" && followClickScreen == event.screenName) {
                // The explicit Unit here and in the else branch makes the let result non-null, so
                // the run fallback below only runs when no click screen is pending.
                event.previousScreenName = screenInfo.previousScreen
                Unit
            } else if (event.screenName != followClickScreen) {
                // Example: the cache says "player" and the click screen is "search", so the event
                // gets previous "player" and screen "search", and the cache is told about
                // "search".
                event.previousScreenName = event.screenName
                event.screenName = followClickScreen
                Logger.i("FollowContentEvent PREVIOUS_SCREEN_NAME PLAY_CLICK : ${event.previousScreenName} $followClickScreen")
                screensCache.updateFollowClickScreen(followClickScreen)
            } else {
                event.previousScreenName = screenInfo.previousScreen
                Unit
            }
        } ?: run {
            if (screenInfo.currentScreen != screenInfo.previousScreen) {
                event.previousScreenName = screenInfo.previousScreen
                Logger.i("FollowContentEvent PREVIOUS_SCREEN_NAME : ${event.previousScreenName} ${screenInfo.previousScreen}")
            }
        }

        // Clears the pending click screen so the next build falls back to the cache unless
        // setScreen is called again.
        event.setFollowClickScreen(null)

        return event
    }

    fun setScreen(screen: String) {
        // Only records the click screen; buildEvent reads it later and decides the screen and
        // previous screen names from it.
        FollowContentEventCompanion.getOrCreateEvent().setFollowClickScreen(screen)
    }

    // Shared event instance, created lazily and cleared on reset
    companion object FollowContentEventCompanion {
        @Volatile
        private var instance: FollowContentEventData? = null

        private fun clearInstance() {
            instance = null
        }

        private fun createEvent(): FollowContentEventData {
            return FollowContentEventData()
        }

        private fun getOrCreateEvent(): FollowContentEventData {
            return instance ?: synchronized(this) {
                instance ?: createEvent().also { instance = it }
            }
        }
    }
}
