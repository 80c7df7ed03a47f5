package player

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.subscription.SubscriptionRepository
import backend.Backend
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.RedirectionStatus
import com.galtetro.app.player.AudioPlayer
import com.galtetro.app.player.ErrorManager
import com.galtetro.app.player.PlayerState
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.showAddAudioDialog
import app.playqueue.AudioDownloadJob
import app.playqueue.QueueCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The rules the player and subscription jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class PlayerRulesTest {

    @Test
    fun aPodcastWithoutSubscriptionAnswersTheDeletedEmptySubscription() {
        // Rule: no stored subscription reads as not subscribed (Subscription.Empty, deleted).
        val repository = GaltetroApplication.getInstance().appGraph.get(SubscriptionRepository::class.java)
        val subscription = repository.getSubscription(Podcast().apply { setId(987654L) }).blockingFirst()
        assertTrue(subscription.isDeleted)
    }

    @Test
    fun anEpisodesLinkRedirectsToItsAudio() {
        // Rule: the player resolves an episode's link through the stand-in's redirect to the audio.
        val backend = Backend.start().useAsApi()
        try {
            val id = backend.catalogue().episodes[0].id
            val result = AppUtils.resolveRedirects(GaltetroApplication.getInstance(), backend.shapes().link(id))
            assertEquals(RedirectionStatus.SUCCESS, result.status)
            assertEquals(backend.shapes().audioFile(id), result.url)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun theAddAudioDialogListsItsThreeOptions() {
        // Rule: "Add to queue" and its neighbours: one option per icon of the dialog.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.showAddAudioDialog { _, _ -> }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(3, dialog.listView.adapter.count)
    }

    @Test
    fun stoppingWhileAFailedEpisodeIsRetriedPlaysNoMore() {
        // Rule: the user's stop ends the retries of a failed episode; its watchdog replayed it after the stop.
        var replays = 0
        val player = object : AudioPlayer(GaltetroApplication.getInstance(), null) {
            init { currentTrack = Audio().apply { setId(1L); setFile("http://127.0.0.1:9/episode.mp3") } }
            override fun replayCurrent() { replays++ }
        }
        ErrorManager.clear()
        ErrorManager.onError(player, ErrorManager.Kind.ENGINE)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, replays)
        ErrorManager.stopPlayback()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(1, replays)
    }

    @Test
    fun aPauseAfterResumingIsNotUndoneWhenFocusComesBack() {
        // Rule: a call pauses the episode; once the user plays it again and pauses it, focus coming back leaves it paused.
        var resumes = 0
        val player = object : AudioPlayer(GaltetroApplication.getInstance(), null) {
            var now = PlayerState.PLAYING
            override fun getState() = now
            override fun reportListenProgress() { now = PlayerState.PAUSE }
            override fun resume() { resumes++; requestAudioFocus(); now = PlayerState.PLAYING }
        }
        player.onFocusLost(false)
        shadowOf(Looper.getMainLooper()).idle()
        player.resume()
        player.reportListenProgress()
        player.onFocusLost(true)
        player.onFocusGained()
        assertEquals(1, resumes)
    }

    @Test
    fun aPlayJobThatRestoresItsEpisodeReportsNoQueueFailure() {
        // Rule: the play job hands its episode to the queue and reports no failure (a failure stops the player).
        val calls = mutableListOf<String>()
        val queue = object : QueueCallback {
            override fun onQueueStart() {}
            override fun onAudioRestored(audio: Audio, fromPodcastOrSubscription: Boolean) {}
            override fun onAudioDownloadRestored(audio: Audio, a: Boolean, b: Boolean, c: Boolean, d: Boolean, e: Boolean, f: Boolean) { calls += "restored" }
            override fun onQueueEnd() {}
            override fun onQueueFailed() { calls += "failed" }
        }
        val episode = Audio().apply { setId(424242L) }
        AudioDownloadJob(GaltetroApplication.getInstance(), episode, queue, false, false, false, false, true, true, null).onRun()
        assertEquals(listOf("restored"), calls)
    }
}
