package app.login

import android.content.DialogInterface
import com.galtetro.app.R
import com.galtetro.app.WithBackend
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
import com.galtetro.app.texts
import com.galtetro.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The first start: the launcher's login screen runs the consent and login flow before the main screen. */
@RunWith(RobolectricTestRunner::class)
class FirstStartTest : WithBackend() {

    @Test
    fun theLauncherPreRegistersAnAnonymousUserAndOpensTheMainScreen() {
        // Start (job): a first start goes without an account to the main screen, with a session.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginMainActivity::class.java.name, launch.component!!.className)
        Robolectric.buildActivity(LoginMainActivity::class.java, launch).setup()
        // Consent is required on a first start: the consent manager shows its notice over the login
        // screen; agreeing lets the login flow go on to init data and the main screen.
        var notice: android.app.AlertDialog? = null
        waitFor(100) { notice = ShadowDialog.getLatestDialog() as? android.app.AlertDialog; notice?.isShowing == true }
        notice!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var next = shadowOf(app).nextStartedActivity
        waitFor { next != null || shadowOf(app).nextStartedActivity.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        val preferences = UserPreferences(app, Gson())
        assertTrue(preferences.session > 0)
        assertTrue(preferences.isAnonymous())
        assertTrue(backend.store().userOfSession(preferences.session)!!.anonymous)
    }

    @Test
    fun aFirstStartWithoutTheBackendSaysTheRegisterFailed() {
        // Start (job), the backend out of reach: the anonymous pre-registration fails, and the login
        // screen says so instead of staying on its splash with nothing shown.
        backend.setReachable(false)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(LoginMainActivity::class.java, launch).setup()
        val message = app.getString(R.string.register_error_content)
        assertTrue(waitFor(100) { ShadowDialog.getShownDialogs().any { it.isShowing && message in texts(it.window!!.decorView) } })
    }
}
