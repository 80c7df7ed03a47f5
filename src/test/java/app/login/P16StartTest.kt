package app.login

import android.content.DialogInterface
import android.os.Looper
import backend.Backend
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Issue 16's start: the launcher's login screen runs the consent and login flow before the main screen. */
@RunWith(RobolectricTestRunner::class)
class P16StartTest {

    companion object {
        private lateinit var backend: Backend

        @BeforeClass @JvmStatic
        fun start() {
            backend = Backend.start().useAsApi()
        }

        @AfterClass @JvmStatic
        fun stop() = backend.stop()
    }

    @Test
    fun theLauncherPreRegistersAnAnonymousUserAndOpensTheMainScreen() {
        // Start (job 1): a first start goes without an account to the main screen, with a session.
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginMainActivity::class.java.name, launch.component!!.className)
        Robolectric.buildActivity(LoginMainActivity::class.java, launch).setup()
        // Consent is required on a first start: the consent manager shows its notice over the login
        // screen; agreeing lets the login flow go on to init data and the main screen.
        var notice: android.app.AlertDialog? = null
        for (i in 0 until 100) {
            notice = ShadowDialog.getLatestDialog() as? android.app.AlertDialog
            if (notice?.isShowing == true) break
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        notice!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var next = shadowOf(app).nextStartedActivity
        for (i in 0 until 60) {
            if (next != null) break
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            next = shadowOf(app).nextStartedActivity
        }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        val preferences = UserPreferences(app, Gson())
        assertTrue(preferences.session > 0)
        assertTrue(preferences.isAnonymous())
        assertTrue(backend.store().userOfSession(preferences.session)!!.anonymous)
    }
}
