package app.audio.download

import com.activeandroid.query.Select
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioListened
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Library history (job): the history list's store, as the app's graph builds it, over the app's database tables. */
@RunWith(RobolectricTestRunner::class)
class HistoryCacheTest {

    private val app = RuntimeEnvironment.getApplication() as GaltetroApplication

    private fun audio(id: Long, title: String) = Audio().apply {
        setId(id)
        setTitle(title)
    }

    @Test
    fun historyKeepsOneRowPerEpisodeAndRemovalDropsOnlyTheChosen() {
        // Job: a page of history is stored in list order; an episode heard again stays one row; removing one keeps the rest.
        val history = app.appGraph.get(AudioHistoryCache::class.java, app)
        val first = audio(101, "First")
        val second = audio(102, "Second")
        history.saveData(true, listOf(first, second))
        assertEquals(listOf("First", "Second"), history.readAudios().blockingGet().map { it.title })

        history.saveData(false, listOf(audio(101, "First")))
        assertEquals(2, Select().from(AudioListened::class.java).count())

        history.removeAudios(listOf(second)).blockingAwait()
        assertEquals(listOf("First"), history.readAudios().blockingGet().map { it.title })
        assertEquals(0L, Select().from(Audio::class.java).where("_id=?", 102).executeSingle<Audio>().lastListenDate)
    }
}
