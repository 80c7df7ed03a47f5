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
import com.galtetro.app.record.interfaces.PlayAudioListener
import com.galtetro.app.record.manager.PlayerRecordManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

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

    @Test
    fun aRecordingPlayedAgainAfterItsEndMarkerIsFedByOneThread() {
        // Rule: the recording's player, played again after its end marker while its old thread still writes, feeds the track from the new thread only.
        val file = File.createTempFile("take", ".raw").apply { writeBytes(ByteArray(3 * 524288)); deleteOnExit() }
        val firstWrite = CountDownLatch(1)
        val goOn = CountDownLatch(1)
        val threads = Collections.synchronizedSet(LinkedHashSet<Thread>())
        val writersAfterReplay = Collections.synchronizedSet(HashSet<Thread>())
        var replayed = false
        var first: Thread? = null
        val player = PlayerRecordManager(file.path, object : PlayAudioListener {
            override fun onPlayStatusChanged(status: PlayerRecordManager.Status) {}
            override fun onPlayProgressUpdated(position: Int) {
                val thread = Thread.currentThread()
                if (thread.javaClass.simpleName != "PlayerThread") return // the progress timer's calls
                threads += thread
                if (replayed) writersAfterReplay += thread
                if (firstWrite.count > 0) { first = thread; firstWrite.countDown(); goOn.await(5, TimeUnit.SECONDS) }
            }
        })
        player.play()
        assertTrue(firstWrite.await(5, TimeUnit.SECONDS))
        player.onMarkerReached(null)
        replayed = true
        player.play()
        goOn.countDown()
        val until = System.currentTimeMillis() + 5000
        while (writersAfterReplay.none { it !== first } && System.currentTimeMillis() < until) Thread.sleep(10)
        threads.toList().forEach { it.join(5000) }
        player.stopPlay()
        assertEquals(1, writersAfterReplay.size)
    }
}
