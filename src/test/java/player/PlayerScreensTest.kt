package player

import android.widget.TextView
import app.playback3.PlayerManager
import app.player.dialogs.PlayerSettingsDialog
import app.radio.similar.RadioPlayerFragment
import backend.Backend
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.player.PlayerController
import com.galtetro.app.runFor
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.MiniPlayerState
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The player screens in the main screen's player panel (play an audio, a radio, the sleep timer). */
@RunWith(RobolectricTestRunner::class)
class PlayerScreensTest {

    private lateinit var backend: Backend
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        backend = Backend.start().useAsApi()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
    }

    @After
    fun stop() {
        backend.stop()
    }

    /** Lets the main thread's work run; the player panel slides meanwhile (as drawing would move it). */
    private fun settle() = runFor(20, 0, 100) { activity.mPlayerContainer?.computeScroll() }

    private fun player() = activity.supportFragmentManager.findFragmentById(R.id.player_container)!!

    private fun episode(index: Int = 0): Audio {
        val e = backend.catalogue().episodes[index]
        return Audio().apply {
            setId(e.id)
            setTitle(e.title)
            setPodcastid(e.podcast)
            setPodcasttitle(backend.catalogue().podcasts.first { it.id == e.podcast }.name)
        }
    }

    private fun playRadio(): Radio {
        val r = backend.catalogue().radios[0]
        val radio = Radio().apply { setId(r.id); setName(r.name) }
        PlayerManager.getInstance(activity).playRadio(radio, "test")
        settle()
        return radio
    }

    @Test
    fun playingAnAudioOpensTheAudioPlayerWithItsTitle() {
        // Job: play an episode; the player screen opens with its title.
        val audio = episode()
        PlayerManager.getInstance(activity).playAudio(activity, audio)
        settle()
        assertTrue(player() is AudioPlayerFragment)
        assertEquals(PanelState.EXPANDED, activity.mPlayerContainer!!.panelState)
        assertEquals(audio.title, player().requireView().findViewById<TextView>(R.id.audioTitle).text.toString())
    }

    @Test
    fun anotherEpisodesPlayReplacesThePlayingOne() {
        // Rule: with an episode in the player, an episode page's play of another (PlayerController.playNew) plays that one.
        PlayerManager.getInstance(activity).playAudio(activity, episode())
        settle()
        val second = episode(1)
        PlayerController.getInstance(activity).playNew(activity, second, null, true)
        val title = { player().requireView().findViewById<TextView>(R.id.audioTitle).text.toString() }
        repeat(40) { if (title() != second.title) { settle(); Thread.sleep(100) } }
        assertEquals(second.title, title())
    }

    @Test
    fun playingARadioOpensTheRadioPlayerWithItsName() {
        // Job: play a radio; the radio player opens with its name.
        val radio = playRadio()
        assertTrue(player() is RadioPlayerFragment)
        assertEquals(PanelState.EXPANDED, activity.mPlayerContainer!!.panelState)
        assertEquals(radio.name, player().requireView().findViewById<TextView>(R.id.radioName).text.toString())
    }

    @Test
    fun theSleepButtonOpensThePlaybackSettings() {
        // Job: the sleep timer opens from the audio player.
        PlayerManager.getInstance(activity).playAudio(activity, episode())
        settle()
        player().requireView().findViewById<android.view.View>(R.id.sleepButton).performClick()
        settle()
        assertTrue(player().childFragmentManager.fragments.any { it is PlayerSettingsDialog })
    }

    @Test
    fun theRadioPlayersCloseButtonCollapsesItToTheMiniPlayer() {
        // Rule: closing the open radio player collapses the panel; the player still counts as visible.
        playRadio()
        player().requireView().findViewById<android.view.View>(R.id.closePlayer).performClick()
        settle()
        assertEquals(PanelState.COLLAPSED, activity.mPlayerContainer!!.panelState)
        assertTrue(activity.isPlayerVisible())
        activity.hideMiniPlayer()
        settle()
        assertFalse(activity.isPlayerVisible())
    }

    @Test
    fun theRadioPlayersToolbarFadesInAsTheMiniPlayerFadesOut() {
        // Rule: while the radio player's panel slides, its toolbar fades inversely to the mini player.
        playRadio()
        val radioPlayer = player() as RadioPlayerFragment
        radioPlayer.onPlayerStateChanged(MiniPlayerState(true, 0.25f))
        assertEquals(0.75f, radioPlayer.requireView().findViewById<android.view.View>(R.id.toolbar).alpha, 0.001f)
    }

    @Test
    fun theSleepTimersLabelFollowsTheSliderToItsEnd() {
        // Job: the sleep timer slid to its end shows 120 min at the end of the bar.
        PlayerManager.getInstance(activity).playAudio(activity, episode())
        settle()
        player().requireView().findViewById<android.view.View>(R.id.sleepButton).performClick()
        settle()
        val dialog = player().childFragmentManager.fragments.first { it is PlayerSettingsDialog }
        val seek = dialog.requireView().findViewById<android.widget.SeekBar>(R.id.shutdownSeek)
        val label = dialog.requireView().findViewById<TextView>(R.id.shutdownIndicator)
        seek.progress = 100
        assertTrue(seek.width > 0)
        assertEquals(seek.width * 0.98f, label.translationX, 1f)
    }

    /** Whether [text] shows in the window, waiting (real time: the stand-in, the database) until it does. */
    private fun waitForText(text: String): Boolean {
        repeat(40) {
            settle()
            val views = ArrayList<android.view.View>()
            activity.window.decorView.findViewsWithText(views, text, android.view.View.FIND_VIEWS_WITH_TEXT)
            if (views.any { it.isShown }) return true
            Thread.sleep(100)
        }
        return false
    }

    @Test
    fun subscribingFromThePodcastPageShowsInTheSubscriptionsTab() {
        // Job: the Subscriptions tab (seen empty first) lists a podcast subscribed to from its page.
        activity.selectMenuItem(R.id.menu_subscription)
        settle()
        val p = backend.catalogue().podcasts[0]
        activity.openPodcast(Podcast().apply { setId(p.id); setName(p.name) }, false, false)
        assertTrue(waitForText("Subscribe"))
        activity.findViewById<android.view.View>(R.id.podcastSubscribeButton).performClick()
        assertTrue(waitForText("Subscribed"))
        activity.selectMenuItem(R.id.menu_subscription)
        assertTrue(waitForText("My subscriptions"))
        assertTrue(waitForText(p.name))
    }

    @Test
    fun theAudioPlayerThatARadioReplacedHearsNoMoreOfItsPodcast() {
        // Rule: a radio's player takes the audio player's place; a subscription to the audio's podcast
        // then reached the gone audio player's screen (not attached: on a device the app ended).
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes += it }
        try {
            PlayerManager.getInstance(activity).playAudio(activity, episode())
            settle()
            playRadio()
            activity.hidePlayer()
            val p = backend.catalogue().podcasts[0]
            activity.openPodcast(Podcast().apply { setId(p.id); setName(p.name) }, false, false)
            assertTrue(waitForText("Subscribe"))
            activity.findViewById<android.view.View>(R.id.podcastSubscribeButton).performClick()
            assertTrue(waitForText("Subscribed"))
        } finally {
            RxJavaPlugins.reset()
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
