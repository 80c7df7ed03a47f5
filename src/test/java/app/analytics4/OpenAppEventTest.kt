package app.analytics4

import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Analytics: the open_app event as its tracker builds it for Amplitude. */
@RunWith(RobolectricTestRunner::class)
class OpenAppEventTest {

    private val context = RuntimeEnvironment.getApplication()
    private val userPreferences = UserPreferences(context, Gson()).apply { session = 77L }
    private val tracker = OpenAppEvent(userPreferences, AppPreferences(context), ScreenCache())

    @Test
    fun theEventCarriesTheSessionAndTheScreensTheUserCameThrough() {
        // Analytics (job): the open_app event carries the session and the screens the user came through.
        tracker.reset()
        ScreenCache().setCurrentScreen("splash")
        ScreenCache().setCurrentScreen("home")

        val event = tracker.setScreenDestination("podcast").buildEvent()

        assertEquals(77L, event.session)
        assertEquals("home", event.screenName)
        assertEquals("splash", event.previousScreenName)
        assertTrue(tracker.hasSource())
        // No start time was recorded, so no elapsed time is reported.
        assertNull(event.elapsedTime)
    }

    @Test
    fun aResetStartsAFreshEvent() {
        // Analytics (job), rule: a reset of the open_app tracker starts a fresh event.
        tracker.setFlagged(true)
        assertTrue(tracker.isSent())

        tracker.reset()

        assertFalse(tracker.isSent())
        assertFalse(tracker.hasSource())
    }
}
