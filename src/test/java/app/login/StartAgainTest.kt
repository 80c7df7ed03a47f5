/*
 * Robolectric tests that follow which activity the app starts next, read from the application's
 * started-intent queue. nextStarted polls that queue through waitFor. One test seeds a backend
 * session and the consent flag before launching LoginMainActivity. The other picks Dark in
 * Appearance, expects LoginMainActivity to start again, and checks night-mode configuration and
 * colours on freshly built screens.
 */
package app.login

import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.galtetro.app.R
import com.galtetro.app.WithBackend
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.ui.settings.activity.AppearanceSettingsActivity
import com.galtetro.app.ui.settings.activity.SettingsActivity
import com.galtetro.app.waitFor
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start again: a returning user's launch, and the restart after the theme changes in Appearance. */
@RunWith(RobolectricTestRunner::class)
class StartAgainTest : WithBackend() {

    /**
     * Each poll pops one intent from the queue, and also keeps it, so the first non-null intent
     * ends the wait and is returned. If none arrives, next stays null and the callers' !! throws.
     */
    private fun nextStarted(): Intent? {
        var next: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity.also { next = it } != null }
        return next
    }

    @Test
    fun aReturningUserWithASessionGoesFromTheLoginScreenToTheMainScreen() {
        // Start (job), a later start: a stored session whose consent was given opens the main screen.
        val preferences = UserPreferences(app, Gson())
        // The session comes from the backend's own store, so the login screen finds a user the
        // backend knows.
        preferences.session = backend.store().openSession(backend.store().newUser())
        preferences.isDidomiFirstInstallManaged = true
        Robolectric.buildActivity(LoginMainActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun choosingDarkInAppearanceStartsTheAppAgainWithTheNightPalette() {
        // Settings, Appearance (a setting kept): Dark, then back, starts the app again; its screens are dark.
        val appearance = Robolectric.buildActivity(AppearanceSettingsActivity::class.java).setup().get()
        appearance.findViewById<View>(R.id.rbDarkMode).performClick()
        appearance.onBackPressed()
        // Going back from Appearance after Dark restarts through LoginMainActivity, not
        // MainActivity.
        assertEquals(LoginMainActivity::class.java.name, nextStarted()!!.component!!.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Masking with UI_MODE_NIGHT_MASK keeps only the night bits of uiMode, dropping its
        // device-type bits.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, settings.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        // Colour literals above Int.MAX_VALUE are Long, and toInt keeps the same 32 ARGB bits to
        // compare with getColor.
        assertEquals(0xFF121212.toInt(), ContextCompat.getColor(settings, R.color.main_background))
        // Inflating with the settings activity as context applies its night resources. The
        // ColorDrawable cast fails if the background is any other drawable.
        val navigation = LayoutInflater.from(settings).inflate(R.layout.activity_main, null).findViewById<View>(R.id.bottom_navigation)
        assertEquals(0xFF1E1E1E.toInt(), (navigation.background as ColorDrawable).color)
        assertEquals(0xFF1E1E1E.toInt(), (LayoutInflater.from(settings).inflate(R.layout.fragment_player_audio, null).background as ColorDrawable).color)
    }
}
