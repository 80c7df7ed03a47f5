/*
 * Reads and writes playlist search rows through ActiveAndroid queries and exposes them as RxJava
 * sources that run their query when subscribed. getData watches four tables, waits for 500 ms of
 * quiet, then rebuilds the list from two queries: searches not tied to a followed or own playlist,
 * and searches for suggested non-daily-mix playlists. Writes run inside runInTransaction, so a
 * playlist, its search row or its new tracks are saved together. saveData blocks the calling
 * thread until the optional clear and then the inserts have finished.
 */
package app.audio.download

import android.content.Context
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.data.playlist.model.AddAudiosToPlaylistResponse
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaying
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioPlaylistSearch
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import com.galtetro.app.util.takeFirst
import com.galtetro.core.user.UserPreferences
import datasource.DataSource
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import extensions.concatSingles
import java.util.concurrent.TimeUnit

class AudioPlaylistSearchRepository(private val context: Context,
                                    private val userPrefs: UserPreferences) : DataSource<AudioPlaylistSearch> {

    val limit: Int? = null

    override fun getData(): Flowable<List<AudioPlaylistSearch>> {
        // Any write to these tables triggers a re-query; debounce collapses a burst of writes into
        // one query once 500 ms pass without another.
        return observeTables(AudioPlaylist::class, Audio::class, AudioPlaylistSearch::class, AudioPlaying::class)
                .debounce(500, TimeUnit.MILLISECONDS)
                .flatMapSingle { getMergedSearches() }
                .map { searches -> limit?.let { searches.takeFirst(it) } ?: searches }
    }

    override fun saveData(clearBeforeSave: Boolean, data: List<AudioPlaylistSearch>) {
        if (clearBeforeSave)
            deleteAllSearches().blockingAwait()
        insertAllSearches(data).blockingAwait()
    }

    /**
     * Built from the unfollowed searches and the suggested searches, combined by concatSingles.
     */
    fun getMergedSearches(): Single<List<AudioPlaylistSearch>> = concatSingles(getUnfollowedSearches(), getSuggestedSearches())

    // Searches whose id matches none of the followed or own playlists
    fun getUnfollowedSearches(): Single<List<AudioPlaylistSearch>> = Single.fromCallable {
        // "Followed" means flagged followed or owned by the current user, and not deleted, with a
        // non-negative id.
        val followedPlaylists = Select().from(AudioPlaylist::class.java)
                .where("(followed =? OR userid=?) AND deleted =? AND _id>=?", 1, userPrefs.id, false, 0)
                .execute<AudioPlaylist>()
        Select().from(AudioPlaylistSearch::class.java)
                .execute<AudioPlaylistSearch>()?.filter { search -> followedPlaylists?.firstOrNull { it.id == search.id } == null }
    }

    fun getSuggestedSearches(): Single<List<AudioPlaylistSearch>> = Single.fromCallable {
        // Suggested rows are ordered by _id, so repeated emissions keep a stable order.
        Select().from(AudioPlaylistSearch::class.java)
                .where("audioPlaylist IN (SELECT _id FROM AudioPlaylist WHERE suggested =? AND dailyMix =? AND deleted =?)",
                        true, false, false)
                .orderBy("_id")
                .execute<AudioPlaylistSearch>()?.toList()
    }

    /**
     * flatMapCompletable subscribes to one insert per search and completes only when all of them
     * have completed.
     */
    fun insertAllSearches(playList: List<AudioPlaylistSearch>): Completable = Flowable.fromIterable(playList)
            .flatMapCompletable { insertSearch(it) }

    fun insertSearch(playListToSave: AudioPlaylistSearch): Completable = Completable.fromAction {
        runInTransaction {
            // The nested playlist is saved before the search that refers to it, and both saves
            // share one transaction.
            AudioPlaylist.save(playListToSave.audioPlaylist)
            playListToSave.save()
        }
    }

    fun deleteAllSearches(): Completable = Completable.fromAction {
        Delete().from(AudioPlaylistSearch::class.java).where("_id>=?", 0).execute<AudioPlaylistSearch>()
    }

    fun unfollowPlaylist(playlist: AudioPlaylist): Completable = Completable.fromAction {
        runInTransaction {
            playlist.isFollowed = false
            playlist.save()
        }
    }

    fun followPlaylist(playlist: AudioPlaylist) = Completable.fromAction {
        runInTransaction {
            playlist.isFollowed = true
            playlist.save()
        }
    }

    fun savePlaylistAsync(audioPlaylist: AudioPlaylist): Completable = Completable.fromAction {
        audioPlaylist.save()
    }

    fun deletePlaylist(playlist: AudioPlaylist): Completable = Completable.fromAction {
        // Only the first search row pointing at this playlist is removed. A playlist with a null
        // id makes the !! throw, so the Completable fails before anything is deleted.
        Select().from(AudioPlaylistSearch::class.java).where("audioPlaylist=?", playlist.id!!).executeSingle<AudioPlaylistSearch>()?.delete()
        playlist.delete()
    }

    fun addAudiosToPlaylist(playlist: AudioPlaylist, newAudios: List<Audio>, response: AddAudiosToPlaylistResponse): Completable = Completable.fromAction {
        runInTransaction {
            val playlistAudios = playlist.audios()
            // New tracks get positions after the existing ones. For example, with 3 tracks already
            // present and new audios A, B and C, where B has no id in the response, A gets index 3
            // and C gets index 4, and numaudios grows by 2.
            var audioIndex = playlistAudios?.size ?: 0
            var audiosAdded = 0
            val currentAudios = playlist.audios()?.map { it.audio } ?: emptyList()
            newAudios.forEach {
                val audioId = response.audioItemIds[it.id]
                // Skipped audios do not advance the index, so positions stay contiguous.
                if (audioId == null || currentAudios.contains(it)) {
                    return@forEach
                }
                val audioPlaying = AudioPlaying(it, audioIndex)
                // The row id comes from the server response, not from a local insert.
                audioPlaying.id = audioId
                audioPlaying.playlist = playlist
                audioPlaying.save()
                audioIndex++
                audiosAdded++
            }
            playlist.numaudios += audiosAdded
            // The mosaic is rebuilt from the imagexl of every track on the playlist, joined with
            // commas.
            playlist.playlistMosaicImages = playlist.audios
                    .map { it.imagexl }
                    .chunked(4)
                    .flatten()
                    .joinToString(",")
            playlist.save()
        }
    }

    fun getFollowedPlaylists(): List<AudioPlaylist> {
        // Uses the same followed-or-owned filter as getUnfollowedSearches, but with the user id
        // put straight into the SQL. Runs synchronously and returns an empty list when the query
        // yields null.
        return Select().from(AudioPlaylist::class.java)
                .where("(followed=1 OR userid=${userPrefs.id}) AND deleted=0 AND _id>=0")
                .execute<AudioPlaylist>()?.toList() ?: emptyList()
    }
}
