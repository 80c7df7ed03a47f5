package playback

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backend.Backend
import com.galtetro.app.ui.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import android.app.AlertDialog
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
import java.time.Duration

/** P01's start job: the main screen runs MainPresenter's start work against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class P01StartJobTest {

    companion object {
        private lateinit var backend: Backend

        /** Before the application is made, so the app's API setting already names the stand-in. */
        @BeforeClass @JvmStatic
        fun start() {
            backend = Backend.start().useAsApi()
        }

        @AfterClass @JvmStatic
        fun stop() = backend.stop()
    }

    @Test
    fun startWorkLoadsInitDataAndEnqueuesTheWorkers() {
        // Start (job 1): the main screen's start work loads the init data and enqueues the workers.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        repeat(10) {
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        assertFalse(activity.isSplashVisible())
        assertTrue(activity.presenter.observeInitData().blockingFirst())
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        for (name in listOf("WORKER_UNSET_EVENTS_WORKER", "WORKER_SUBSCRIPTION_DOWNLOAD")) {
            assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork(name).get().single().state)
        }
        controller.pause().stop().destroy()
    }

    @Test
    fun theConsentNoticeAsksAtTheStartAndAgreeSendsTheConsent() {
        // Consent (job 1): the notice asks at the start, and Agree sends the consent to the server.
        val user = backend.store().newUser()
        UserPreferences(RuntimeEnvironment.getApplication(), Gson()).session = backend.store().openSession(user)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        val notice = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(notice.isShowing)
        assertNull(user.settings["gdpr"])

        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertFalse(notice.isShowing)
        assertEquals("accepted", user.settings["gdpr"])
    }

    private fun settle() = repeat(10) {
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }
}
