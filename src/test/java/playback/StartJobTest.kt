/*
 * Drives MainActivity's start against the backend from WithBackend and polls with waitFor, since
 * the start work finishes asynchronously. The first test checks that the splash goes away, that
 * the presenter's init-data stream reports true and that two named unique works sit enqueued in
 * WorkManager. The second opens a backend session for a fresh user before the activity starts, so
 * a consent dialog shows, and its positive button stores "accepted" under "gdpr" in that user's
 * settings.
 */
package playback

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.galtetro.app.WithBackend
import com.galtetro.app.waitFor
import com.galtetro.app.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import android.app.AlertDialog
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson

/** The start job: the main screen runs MainPresenter's start work against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartJobTest : WithBackend() {

    @Test
    fun startWorkLoadsInitDataAndEnqueuesTheWorkers() {
        // Start (job): the main screen's start work loads the init data and enqueues the workers.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        waitFor(150, 500) { !activity.isSplashVisible() }
        assertFalse(activity.isSplashVisible())
        assertTrue(activity.presenter.observeInitData().blockingFirst())
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        for (name in listOf("WORKER_UNSET_EVENTS_WORKER", "WORKER_SUBSCRIPTION_DOWNLOAD")) {
            // single() throws unless exactly one work is registered under each unique name.
            assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork(name).get().single().state)
        }
        controller.pause().stop().destroy()
    }

    @Test
    fun theConsentNoticeAsksAtTheStartAndAgreeSendsTheConsent() {
        // Consent (job): the notice asks at the start, and Agree sends the consent to the server.
        val user = backend.store().newUser()
        // The session is stored before the activity is built, because the notice is asked during
        // the start.
        UserPreferences(RuntimeEnvironment.getApplication(), Gson()).session = backend.store().openSession(user)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor(150, 500) { ShadowAlertDialog.getLatestAlertDialog() != null }
        val notice = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(notice.isShowing)
        // Still null while the notice shows, so only the positive click sends the consent.
        assertNull(user.settings["gdpr"])

        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor(150, 500) { user.settings["gdpr"] != null }
        assertFalse(notice.isShowing)
        assertEquals("accepted", user.settings["gdpr"])
    }
}
