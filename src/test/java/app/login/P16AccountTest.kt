package app.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.premium.presentation.PremiumPlusViewModel
import backend.Backend
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.view.activity.GiftRedeemActivity
import com.galtetro.app.premium.presentation.view.activity.PremiumActivity
import com.galtetro.app.premium.presentation.view.activity.PremiumSuccessActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.login.activity.LoginFormActivity
import com.galtetro.app.ui.login.activity.RegistrationFormActivity
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

/** Issue 16's account jobs: login and registration, premium purchase, gift codes, through their screens. */
@RunWith(RobolectricTestRunner::class)
class P16AccountTest {

    companion object {
        private lateinit var backend: Backend

        @BeforeClass @JvmStatic
        fun start() {
            backend = Backend.start().useAsApi()
        }

        @AfterClass @JvmStatic
        fun stop() = backend.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = UserPreferences(app, Gson())

    /** Lets the main looper and background work run until [done] holds (or about 12 s pass). */
    private fun waitFor(done: () -> Boolean): Boolean {
        for (i in 0 until 60) {
            if (done()) return true
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        return done()
    }

    private fun texts(root: View): List<String> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else listOfNotNull((root as? TextView)?.text?.toString())

    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Logs in with the stand-in's catalogue account through the e-mail login form. */
    private fun logIn(): LoginFormActivity {
        val form = open(LoginFormActivity::class.java)
        form.findViewById<TextView>(R.id.emailEdit).text = "ana@example.com"
        form.findViewById<TextView>(R.id.passwordEdit).text = "secret12"
        form.findViewById<View>(R.id.enterButton).performClick()
        assertTrue(waitFor { backend.store().userOfSession(prefs.session)?.email == "ana@example.com" })
        return form
    }

    @Test
    fun aRegisteredAccountLogsInAndReachesTheHomeFeed() {
        // Login (job: a registered login reaches the home feed with a session).
        logIn()
        assertFalse(prefs.isAnonymous())
        var next = shadowOf(app).nextStartedActivity
        assertTrue(waitFor { next != null || shadowOf(app).nextStartedActivity.also { next = it } != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun aRegistrationKeepsTheSessionItsValidationGave() {
        // Registration (job: registration from Settings; the rule that the new session outlives the old one's reset).
        val form = open(RegistrationFormActivity::class.java)
        form.findViewById<TextView>(R.id.userName).text = "bea"
        form.findViewById<TextView>(R.id.emailEdit).text = "bea@"
        form.findViewById<TextView>(R.id.passwordEdit).text = "secret34"
        form.findViewById<View>(R.id.enterButton).performClick()
        // a malformed e-mail is refused on the field, with its message
        assertEquals(form.getString(R.string.login_email_error), form.findViewById<TextView>(R.id.emailEdit).error.toString())
        form.findViewById<TextView>(R.id.emailEdit).text = "bea@example.com"
        form.findViewById<View>(R.id.enterButton).performClick()
        assertTrue(waitFor { backend.store().byEmail("bea@example.com") != null && prefs.session > 0 })
        assertTrue(waitFor { backend.store().userOfSession(prefs.session)?.email == "bea@example.com" })
    }

    @Test
    fun aPremiumPurchaseEndsUnpaidWithItsMessage() {
        // Premium purchase (job): the contract is opened, the store (none here) leaves it unpaid, the screen says so.
        val screen = open(PremiumActivity::class.java,
            PremiumActivity.createIntent(app, PremiumPlusStrategy.SettingsStrategy())) as FragmentActivity
        assertTrue(waitFor { screen.findViewById<View>(R.id.productsLayout)?.visibility == View.VISIBLE })
        screen.findViewById<View>(R.id.purchaseButton).performClick()
        val fragment = screen.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.purchaseButton) != null }
        val model = ViewModelProvider(fragment)[PremiumPlusViewModel::class.java]
        assertTrue(waitFor { model.getErrorMessageLiveData().value != null })
        val user = backend.store().userOfSession(prefs.session)!!
        assertTrue(user.settings.values.any { it.endsWith(":pending") })
        assertFalse(prefs.isPremiumPurchased)
        assertFalse(prefs.isPlusPurchased)
    }

    @Test
    fun aCatalogueGiftCodeIsRedeemedAndAWrongOneRefused() {
        // Gift codes (job): a wrong code is refused with its message, the catalogue's code is redeemed.
        logIn()
        val screen = open(GiftRedeemActivity::class.java, GiftRedeemActivity.createIntent(app, "GIFT-0000-9999", true))
        screen.findViewById<View>(R.id.redeemButton).performClick()
        val refused = screen.getString(R.string.redeemcode_error_incorrect_code)
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.let { refused in texts(it.window!!.decorView) } == true })
        assertFalse(backend.store().redeemed.containsKey("GIFT-0000-9999"))
        ShadowDialog.getLatestDialog().dismiss()
        screen.findViewById<TextView>(R.id.codeEditText).text = "GIFT-2026-0001"
        screen.findViewById<View>(R.id.redeemButton).performClick()
        var next: Intent? = null
        assertTrue(waitFor {
            generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == PremiumSuccessActivity::class.java.name }?.let { next = it }
            next != null
        })
        assertNotNull(backend.store().redeemed["GIFT-2026-0001"])
    }
}
