package player

import android.content.DialogInterface
import android.widget.SeekBar
import android.widget.TextView
import app.playback3.PlayerManager
import app.player.dialogs.PlayerSettingsDialog
import app.playqueue.PlayQueueManager
import com.galtetro.app.R
import com.galtetro.app.RealTimeAudioTrack
import com.galtetro.app.StartedServices
import com.galtetro.app.WithBackend
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Audio
import com.galtetro.app.player.PlayerState
import com.galtetro.app.runFor
import com.galtetro.app.service.PlayerService
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.MainActivity
import com.google.gson.Gson
import de.greenrobot.event.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The audio player as time passes: its times, the sleep timer, with audio output in real time. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealTimeAudioTrack::class])
class PlayerTimeTest : WithBackend() {

    private lateinit var activity: MainActivity
    @get:Rule val services = StartedServices { it == PlayerService::class.java.name }

    @Before
    fun start() {
        // the player is kept in the service's static state: an earlier test's one goes first
        PlayerService.Commands().clearSession(RuntimeEnvironment.getApplication(), false)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Time passes: the clock moves on in short ticks, the player service gets its starts, the player thread its turns. */
    private fun pass(seconds: Int) = runFor(seconds * 10, 5, 100) {
        services.run()
        activity.mPlayerContainer?.computeScroll()
    }

    private fun playEpisode() {
        val audio = Gson().fromJson(backend.shapes().audio(backend.catalogue().episode(50001), null), Audio::class.java)
        PlayerManager.getInstance(activity).playAudio(activity, audio)
        pass(20)
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The seconds a player time (mm:ss) shows. */
    private fun seconds(id: Int) = text(id).split(":").let { it[0].toInt() * 60 + it[1].toInt() }

    @Test
    fun theControlsShowTheTimePlayedAgainstTheEpisodesLength() {
        // Rule: PlayerManager's getAudioDuration is the time played, getAudioProgress the length (the controls' two times).
        playEpisode()
        assertEquals("43:57", text(R.id.totalTime))
        val played = seconds(R.id.currentTime)
        pass(10)
        assertTrue(text(R.id.currentTime), seconds(R.id.currentTime) - played in 5..15)
    }

    @Test
    fun aSleepTimeSetWhilePlayingStopsPlaybackWhenItIsUp() {
        // Rule: the sleep time saved in the player's settings while an episode plays is armed at once.
        playEpisode()
        assertEquals(PlayerState.PLAYING, PlayerManager.getInstance(activity).playerState)
        AppPreferences(activity).setPlayerSleep(60_000L)
        pass(61)
        assertNotEquals(PlayerState.PLAYING, PlayerManager.getInstance(activity).playerState)
    }

    @Test
    fun thePlayerSettingsCancelLeavesVoiceBoostAsItWas() {
        // Rule: cancel in the player's settings, while an episode plays, leaves voice boost as it was.
        playEpisode()
        activity.findViewById<android.view.View>(R.id.sleepButton).performClick()
        pass(1)
        val player = activity.supportFragmentManager.findFragmentById(R.id.player_container)!!
        val dialog = player.childFragmentManager.fragments.first { it is PlayerSettingsDialog }
        dialog.requireView().findViewById<android.view.View>(R.id.cancelButton).performClick()
        val prefs = activity.getSharedPreferences("galteTro", android.content.Context.MODE_PRIVATE)
        assertFalse(prefs.getBoolean("voice_boost_enabled", false))
    }

    @Test
    fun theBarSlidToNineTenthsMovesPlaybackThere() {
        // Job: the controls' seek, as the user lets the bar go while the episode plays.
        playEpisode()
        val bar = activity.findViewById<SeekBar>(R.id.audioProgressBar)
        bar.progress = bar.max * 9 / 10
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        pass(3)
        assertTrue(text(R.id.currentTime), seconds(R.id.currentTime) >= 2637 * 9 / 10)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi") // the start's screen: the home feed shows Old Roads
    fun atTheQueuesEndOverMobileDataYesPlaysTheEpisodesThatFollow() {
        // Job (the queue's end): an episode played from its page ends with nothing queued after it; off Wi-Fi the
        // app asks to go on over mobile data, and Yes (getNextAudios) plays the episodes that follow.
        // The queue is one object for the process, kept with the first test's application and on the one EventBus:
        // this test has a queue of its own app, and the earlier one comes back after it.
        val field = PlayQueueManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
        val earlier = field.get(null)?.also { EventBus.getDefault().unregister(it); field.set(null, null) }
        try {
            tap(activity.window.decorView, "Old Roads")
            tap(activity.window.decorView, "Amber from the north")
            val page = Robolectric.buildActivity(AudioInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            tapView(page.findViewById(R.id.playButton))
            pass(10)
            val bar = activity.findViewById<SeekBar>(R.id.audioProgressBar)
            bar.progress = bar.max * 99 / 100
            shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
            pass(40)
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            assertTrue(dialog.isShowing)
            assertEquals(app.getString(R.string.listen_3g_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            pass(15)
            assertEquals("The Silk Road begins", text(R.id.audioTitle))
            assertEquals(PlayerState.PLAYING, PlayerManager.getInstance(activity).playerState)
        } finally {
            field.get(null)?.let { EventBus.getDefault().unregister(it) }
            field.set(null, earlier)
            earlier?.let { EventBus.getDefault().register(it) }
        }
    }
}
