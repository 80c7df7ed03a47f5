package app.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.player.injection.PlaylistItemAudioOptions
import app.premium.presentation.PremiumPlusViewModel
import app.ui.audiolist.PendingAudioListFragment
import com.galtetro.app.R
import com.galtetro.app.WithBackend
import com.galtetro.app.premium.presentation.view.activity.GiftRedeemActivity
import com.galtetro.app.premium.presentation.view.activity.PremiumActivity
import com.galtetro.app.premium.presentation.view.activity.PremiumSuccessActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.login.activity.LoginFormActivity
import com.galtetro.app.ui.login.activity.RegistrationFormActivity
import com.galtetro.app.ui.playlist.activity.SmListFormActivity
import com.galtetro.app.runFor
import com.galtetro.app.texts
import com.galtetro.app.views
import com.galtetro.app.waitFor
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The account jobs: login and registration, premium purchase, gift codes, through their screens. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : WithBackend() {

    private val prefs get() = UserPreferences(app, Gson())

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

    /** The app's activities as a user opened them, the front one last. */
    private val screens = mutableListOf<Activity>()

    /** Lets the app run a while, opening the activities it starts and dropping the finished ones. */
    override fun settle() = runFor(8, 100, 200) {
        generateSequence { shadowOf(app).nextStartedActivity }.forEach {
            screens += open(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it)
        }
        screens.removeAll { it.isFinishing }
    }

    /** Taps the shown view with id name or text [name] in the front dialog or screen. */
    private fun tap(name: String) = tapView(wait({ "nothing shows $name" }) {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        listOfNotNull(dialog, screens.last().window.decorView).flatMap { views(it) }.firstOrNull {
            it.isShown && (it.id != View.NO_ID && it.resources.getResourceEntryName(it.id) == name ||
                (it as? TextView)?.text?.toString() == name)
        }
    })

    /** How many shown views of the front screen have the text [text]. */
    private fun showing(text: String) = views(screens.last().window.decorView).count { it.isShown && (it as? TextView)?.text?.toString() == text }

    /** The main screen on My content, as the start leaves it. */
    private fun myContent(): MainActivity {
        prefs.session = backend.store().openSession(backend.store().newUser())
        screens += open(MainActivity::class.java)
        settle()
        tap("menu_my_content")
        return screens.first() as MainActivity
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
    fun aRegistrationSendsTheConsentForTheNewAccount() {
        // Registration, rule: the consent goes with the new account's session, so its next start doesn't ask again.
        val form = open(RegistrationFormActivity::class.java)
        form.findViewById<TextView>(R.id.userName).text = "cai"
        form.findViewById<TextView>(R.id.emailEdit).text = "cai@example.com"
        form.findViewById<TextView>(R.id.passwordEdit).text = "secret56"
        form.findViewById<View>(R.id.enterButton).performClick()
        assertTrue(waitFor { backend.store().byEmail("cai@example.com")?.settings?.containsKey("gdpr") == true })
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
    fun aValidGiftCodeIsRedeemedAndAWrongOneRefused() {
        // Gift codes (job): a wrong code is refused with its message; a code that the test makes valid is redeemed.
        backend.addGiftCard("GIFT-2026-0001", "premium", 1)
        logIn()
        val screen = open(GiftRedeemActivity::class.java, GiftRedeemActivity.createIntent(app, "GIFT-0000-9999", true))
        screen.findViewById<View>(R.id.redeemButton).performClick()
        val refused = screen.getString(R.string.redeemcode_error_incorrect_code)
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.let { refused in texts(it.window!!.decorView, all = true) } == true })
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

    @Test
    fun aPlaylistIsCreatedGetsTwoEpisodesAndOpensWithBoth() {
        // Playlists (job): a playlist made in My lists gets two episodes from their pages, opens with both below its header.
        myContent()
        tap("My lists"); tap("fabAddPlayList"); tap("fabNewList")
        screens.last().findViewById<TextView>(R.id.playlistTitle).text = "Road trip"
        tap("createPlaylist")
        for (episode in listOf("Why atoms are mostly empty", "Lanterns in the dark")) {
            tap("menu_home"); tap(episode); tap("audioAdd"); tap("Add to a list"); tap("Road trip")
            screens.last().onBackPressed(); settle()
        }
        tap("menu_my_content"); tap("My lists"); tap("Road trip")
        assertTrue(waitFor { showing("Why atoms are mostly empty") > 0 && showing("Lanterns in the dark") > 0 })
        assertEquals(2, backend.store().playlists.values.single { it.name == "Road trip" }.items.size)
        val page = screens.first().window.decorView
        assertTrue(page.findViewById<View>(R.id.list).top >= page.findViewById<View>(R.id.playlistAppBar).bottom)
    }

    @Test
    fun anOwnPlaylistsAudioOptionsCarryItsId() {
        // Playlists: the audio options of one's own playlist report its id, as other playlists' options do.
        assertEquals(42L, PlaylistItemAudioOptions(42L).itemId)
    }

    @Test
    fun aSmartListFormAndListenLaterOpenFromMyLists() {
        // Smart lists and listen later (job): both open from My lists; going back leaves one of each header row.
        val main = myContent()
        tap("My lists"); tap("Listen later")
        assertTrue(waitFor { main.supportFragmentManager.fragments.any { it is PendingAudioListFragment } })
        main.onBackPressed(); settle()
        assertEquals(1, showing(main.getString(R.string.listen_later)))
        tap("fabAddPlayList"); tap("fabNewSmartList")
        assertTrue(screens.last() is SmListFormActivity)
        screens.last().finish(); settle()
        tap("menu_home"); tap("menu_my_content")
        assertEquals(1, showing(main.getString(R.string.my_lists)))
    }
}
