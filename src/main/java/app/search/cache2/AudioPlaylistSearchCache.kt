/*
 * Caches playlist search results in the local ActiveAndroid database and serves them as a stream.
 * saveData stores each playlist and then an AudioPlaylistSearch row for it, all in one
 * transaction. getData rebuilds the playlist list from those search rows. The search rows are the
 * state both paths share, and while the A/B flag is off, ending the stream deletes them.
 */
package app.search.cache2

import com.activeandroid.query.Select
import datasource.DataSource
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioPlaylistSearch
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import com.galtetro.core.user.UserPreferences
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class AudioPlaylistSearchCache(private val userPreferences: UserPreferences) : DataSource<AudioPlaylist> {

    /**
     * Deletes each row through its own model delete, one at a time; if execute returns null,
     * nothing is deleted.
     */
    fun clearPlaylistSearches() {
        Select()
                .from(AudioPlaylistSearch::class.java)
                .execute<AudioPlaylistSearch>()
                ?.forEach { it.delete() }
    }

    private fun queryPlaylists(): List<AudioPlaylist> {
        // A null query result becomes an empty list, so subscribers never receive null.
        return Select().from(AudioPlaylistSearch::class.java)
                .execute<AudioPlaylistSearch>()
                ?.map { it.audioPlaylist } ?: emptyList()
    }

    override fun saveData(clear: Boolean, data: List<AudioPlaylist>) {
        runInTransaction {
            // The old rows are cleared inside the same transaction as the insert, so readers never
            // see a mix of old and new results.
            if (clear) clearPlaylistSearches()
            data.forEach {
                AudioPlaylist.savePlaylistIgnoringFollowed(it)
                // The playlist is saved before its search row, so the row refers to a stored
                // playlist.
                AudioPlaylistSearch(it).save()
            }
        }
    }

    /**
     * Re-queries when the AudioPlaylist or AudioPlaylistSearch table changes, after the same 200 ms or 0 ms debounce.
     */
    override fun getData(): Flowable<List<AudioPlaylist>> =
            observeTables(AudioPlaylist::class, AudioPlaylistSearch::class)
                    .debounce(if (userPreferences.isNewSearchFlowAbTest) 0 else 200, TimeUnit.MILLISECONDS)
                    .map { queryPlaylists() }
                    .doFinally {
                        // The flag is read when the stream ends (complete, error or cancel), while
                        // the debounce value is read once, when getData is called.
                        if (!userPreferences.isNewSearchFlowAbTest) {
                            clearPlaylistSearches()
                        }
                    }
}
