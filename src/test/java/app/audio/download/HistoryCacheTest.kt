package app.audio.download

import app.audiolist.PendingAudiosSource
import app.audiolist.PlaylistSource
import com.activeandroid.query.Select
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioListened
import com.galtetro.app.model.AudioPlaylist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Library history and lists (job): the lists' stores, as the app's graph builds them, over the app's database tables. */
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

    @Test
    fun listenLaterClearedWithNothingPendingKeepsNoCovers() {
        // Listen later (job): a refresh that finds nothing pending stores no count and no covers.
        val playlist = AudioPlaylist.createPendingAudios(null).apply { playlistMosaicImages = "a.jpg,b.jpg,"; numaudios = 2; save() }
        val pending = app.appGraph.get(PendingAudiosSource::class.java, app)
        pending.setPlaylist(playlist)
        pending.saveData(true, emptyList())
        val stored = Select().from(AudioPlaylist::class.java).where("_id=?", playlist.id).executeSingle<AudioPlaylist>()
        assertEquals(0, stored.numaudios)
        assertNull(stored.playlistMosaicImages)
    }

    @Test
    fun aWatchedPlaylistShowsOnceItIsStored() {
        // Playlists (job): a page watching a playlist with no row yet shows it once it is stored.
        val observed = PlaylistSource().observePlaylist(9001).test()
        Thread.sleep(1000)
        AudioPlaylist("Road trip").apply { setId(9001L) }.save()
        observed.awaitCount(1)
        observed.assertNoErrors()
        assertEquals(listOf("Road trip"), observed.values().map { it.name })
    }
}
