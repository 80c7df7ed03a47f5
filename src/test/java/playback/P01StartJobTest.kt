package playback

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backend.Backend
import com.galtetro.app.ui.MainActivity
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
import java.time.Duration

/** P01's start job: the main screen runs MainPresenter's start work against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class P01StartJobTest {

    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = Backend.start().useAsApi()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun startWorkLoadsInitDataAndEnqueuesTheWorkers() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(10) {
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        assertFalse(activity.isSplashVisible())
        assertTrue(activity.presenter.observeInitData().blockingFirst())
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        for (name in listOf("WORKER_UNSET_EVENTS_WORKER", "WORKER_SUBSCRIPTION_DOWNLOAD")) {
            assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork(name).get().single().state)
        }
    }
}
