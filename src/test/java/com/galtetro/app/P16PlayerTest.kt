package com.galtetro.app

import android.os.Looper
import android.view.View
import app.playback3.PlayerManager
import backend.Backend
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Audio
import com.galtetro.app.player.PlayerState
import com.galtetro.app.service.PlayerService
import com.galtetro.app.ui.MainActivity
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import java.time.Duration

/** Issue 16's player rules: the audio player's sleep timer label. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealTimeAudioTrack::class])
class P16PlayerTest {

    private lateinit var backend: Backend
    private lateinit var activity: MainActivity
    private var service: ServiceController<PlayerService>? = null

    @Before
    fun start() {
        backend = Backend.start().useAsApi()
        // the player is kept in the service's static state: an earlier test's one goes first
        PlayerService.Commands().clearSession(RuntimeEnvironment.getApplication(), false)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        service?.destroy()
        backend.stop()
    }

    /** Time passes in short ticks; the player service gets its starts. */
    private fun pass(seconds: Int) = repeat(seconds * 10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            if (intent.component?.className != PlayerService::class.java.name) continue
            val started = service ?: Robolectric.buildService(PlayerService::class.java, intent).create()
            service = started
            started.withIntent(intent).startCommand(0, 1)
        }
        activity.mPlayerContainer?.computeScroll()
        Thread.sleep(5)
    }

    @Test
    fun theSleepTimerLabelShowsOnlyWhileASleepTimeIsSet() {
        // Rule: "Sleep timer on" follows the sleep time saved in the player's settings, not whether an episode plays.
        val audio = Gson().fromJson(backend.shapes().audio(backend.catalogue().episode(50001), null), Audio::class.java)
        PlayerManager.getInstance(activity).playAudio(activity, audio)
        pass(20)
        assertEquals(PlayerState.PLAYING, PlayerManager.getInstance(activity).playerState)
        val label = { activity.findViewById<View>(R.id.sleepTimerLabel).isShown }
        AppPreferences(activity).setPlayerSleep(0L)
        pass(1)
        assertFalse(label())
        AppPreferences(activity).setPlayerSleep(15 * 60_000L)
        pass(1)
        assertTrue(label())
    }
}
