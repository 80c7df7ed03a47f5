package app.audiolist

import app.listing.DatabaseChange
import com.activeandroid.ActiveAndroid
import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.query.Update
import com.activeandroid.rx.RxSelect
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaying
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioPlaylistSearch
import com.galtetro.app.model.PlaylistShareMode
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import javax.inject.Inject
import rx.Observable

/**
 * Reads and writes playlists through ActiveAndroid. userPreferences must be injected before the
 * Daily Mix, Favourites or Pending playlists are read.
 */
class PlaylistRepository {

    @Inject lateinit var userPreferences: UserPreferences

    /**
     * Fixed _id values of the built-in playlists. The private setters keep them read-only outside
     * this object.
     */
    companion object IDS {
        var dailyMixId = -2L
          private set

        var reservedId = -3L
          private set

        var pendingId = -4L
          private set
    }

    /**
     * Merges the change notifications of the [Audio] and [AudioPlaying] tables.
     */
    private val observeChanges: Observable<DatabaseChange>
        get() = Observable.merge(RxSelect.from(Audio::class.java).executeSingle(),
                                 RxSelect.from(AudioPlaying::class.java).executeSingle())

    /**
     * Returns the Daily Mix playlist.
     *
     *
     * Creating a new one if necessary.
     *
     * @return the daily mix playlist.
     */
    private val dailyMix: AudioPlaylist
        get() = Select().from(AudioPlaylist::class.java).where("_id=?", dailyMixId).executeSingle<AudioPlaylist>() ?: AudioPlaylist.createAndSaveDailyMix(userPreferences)

    /**
     * Returns the Favourites playlist.
     *
     *
     * Creating a new one if necessary.
     *
     * @return the Favourites playlist.
     */
    private val favourites: AudioPlaylist
        get() = Select().from(AudioPlaylist::class.java).where("_id=?", AudioPlaylist.generateFavouriteId(userPreferences.id)).executeSingle<AudioPlaylist>() ?: AudioPlaylist.createFavourite(
            userPreferences.id)

    /**
     * Returns the Pending playlist
     *
     */
    private val pending: AudioPlaylist
        get() = Select().from(AudioPlaylist::class.java).where("_id=?", pendingId).executeSingle<AudioPlaylist>() ?: AudioPlaylist.createPendingAudios(
            userPreferences.id)

    /**
     * Returns an observable for the Daily Mix playlist.
     *
     * @return an observable for the daily mix playlist.
     */
    fun createDailyMix(): Single<AudioPlaylist> {
        // fromCallable delays the lookup until subscription, so the query runs on the subscriber's
        // scheduler. The first call may also create and save the playlist.
        return Single.fromCallable<AudioPlaylist> { dailyMix }
    }

    /**
     * Returns an observable for the Favourites playlist.
     *
     * @return an observable for the Favourites playlist.
     */
    fun getFavourites(): Single<AudioPlaylist> {
        // The Favourites id is derived from the current user id, so each user resolves to their
        // own row.
        return Single.fromCallable<AudioPlaylist> { favourites }
    }

    /**
     * Returns an observable for the Pending playlist.
     *
     * @return an observable for the Pending playlist.
     */
    fun getPendingAudios(): Single<AudioPlaylist> {
        // The lookup uses the fixed pendingId, but a missing row is created with the user id.
        return Single.fromCallable<AudioPlaylist> { pending }
    }

    /**
     * Returns an observable for the [AudioPlaying] of a [AudioPlaylist].
     *
     * @param playlist the [AudioPlaylist] to retrieve the audios.
     * @return an observable which emits the audio list.
     */
    fun observePlaylistAudios(playlist: AudioPlaylist): Observable<List<Audio>> {
        // Every change to the Audio or AudioPlaying tables re-runs the query and emits the whole
        // list again. PlayingQuery binds deleted to "0", so deleted rows are left out.
        return observeChanges.map<List<Model>>(PlayingQuery("playlist=? AND deleted=?", playlist)).map(AudioListMapper)
    }

    /**
     * Returns a [AudioPlaylist].
     *
     * @param id the playlist id.
     * @return the audio playlist if found, a new empty [AudioPlaylist] if the daily mix
     * is not found, null otherwise.
     */
    fun getPlaylist(id: Long): AudioPlaylist? {
        // A missing Daily Mix gives an unsaved, empty playlist instead of null. Any other missing
        // id gives null.
        return Model.load(AudioPlaylist::class.java, id)
            ?: if (id == dailyMixId) AudioPlaylist() else null
    }

    /**
     * Returns the [List] of [AudioPlaylist] with a cached [AudioPlaylistSearch]
     * that are not suggested, daily mix nor deleted.
     *
     * @return the list of playlists.
     */
    val visiblePlaylists: List<AudioPlaylist>
        get() = Select().from(AudioPlaylistSearch::class.java).where("audioPlaylist IN (SELECT _id FROM AudioPlaylist " + " WHERE suggested=? AND dailyMix=? AND deleted =?)",
                                                            false,
                                                            false,
                                                            false).orderBy("_id").execute<AudioPlaylistSearch>().orEmpty().map {
            // Rows come from the search cache, ordered by the search row _id. A playlist with no
            // search row is never listed, even if it is visible.
            audioPlaylistSearch: AudioPlaylistSearch -> audioPlaylistSearch.audioPlaylist
        }

    /**
     * Returns an observable which emits the followed collaborative playlists and the user's own playlists.
     *
     * @return an observable which emits the [List] of those [AudioPlaylist].
     */
    fun observeFollowedPlaylists(): Observable<List<AudioPlaylist>> {
        // Observable.just runs the query when this method is called, not on subscription. It emits
        // one snapshot and never updates. shareMode is compared as the string form of its value.
        return Observable.just(Select().from(AudioPlaylist::class.java).where("(followed=? AND shareMode=?)  " + "OR userid =?",
                                                          true,
                                                          PlaylistShareMode.COLLABORATIVE.value.toString(),
                                                          userPreferences.id).execute<AudioPlaylist>())
    }

    /**
     * Returns the [AudioPlaying] object of the given [Audio] and [AudioPlaylist]
     *
     * @param audio [Audio]
     * @param playlist [AudioPlaylist]
     * @return the [AudioPlaying] found, or null.
     */
    fun findAudioPlaying(audio: Audio, playlist: AudioPlaylist) = Select().from(AudioPlaying::class.java).where("audio=? AND playlist=?",
                                                                                                       audio.id,
                                                                                                       playlist.id).executeSingle<AudioPlaying>()

    /**
     * Saves the given playlist.
     *
     * @param audioPlaylist the [AudioPlaylist] to save /create.
     * @return the same [AudioPlaylist].
     */
    fun savePlaylist(audioPlaylist: AudioPlaylist): Observable<AudioPlaylist> {
        // The playlist is saved first so it has an id for the search row to reference.
        audioPlaylist.save()
        AudioPlaylistSearch(audioPlaylist).save()
        return Observable.just(audioPlaylist)
    }

    /**
     * Reorders the [AudioPlaying] of a [AudioPlaylist] following the playlist list passed.
     *
     * @param playlist [AudioPlaylist] to reorder.
     * @param playlistAudios the ordered list of [Audio] on the playlist.
     */
    fun reorderPlaylistAudios(playlist: AudioPlaylist, playlistAudios: List<Audio>) {
        // Throws if the playlist has never been saved, because its id is still null. The rows are
        // loaded before the transaction opens.
        val itemList = Select().from(AudioPlaying::class.java).where("playlist=?",
                                                            playlist.id!!).orderBy("position ASC").execute<AudioPlaying>()
        val transactionId = ActiveAndroid.beginTransaction()

        // A row's new position is the 0-based index of its audio in playlistAudios. For example,
        // [B, A] gives B 0 and A 1. Audios missing from the list keep their old position. A
        // duplicated audio takes its first index.
        itemList?.forEach { item ->
            if (playlistAudios.contains(item.audio)) {
                //set the item position to the one set on the audio playlist
                item.position = playlistAudios.indexOf(item.audio)
                item.save()
            }
        }

        ActiveAndroid.setTransactionSuccessful(transactionId)
        ActiveAndroid.endTransaction(transactionId)
    }

    /**
     * Saves all the playlists passed.
     *
     * @param playlists the list of playlists to save.
     */
    fun saveAllPlaylists(playlists: List<AudioPlaylist>?) {
        // One transaction for the whole batch. If any save throws, finally ends it without success
        // and every save rolls back. A null list commits nothing.
        val transactionId = ActiveAndroid.beginTransaction()

        try {
            playlists?.forEach { playlist ->
                playlist.save()

                // An existing search row is reused so that repeated saves don't add duplicate
                // cache entries.
                var playlistSearch: AudioPlaylistSearch? = Select().from(AudioPlaylistSearch::class.java).where("audioPlaylist=?",
                                                                                                        playlist.id).executeSingle<AudioPlaylistSearch>()
                if (playlistSearch == null) {
                    playlistSearch = AudioPlaylistSearch(playlist)
                }

                playlistSearch.save()
            }

            ActiveAndroid.setTransactionSuccessful(transactionId)
        } finally {
            ActiveAndroid.endTransaction(transactionId)
        }
    }

    /**
     * Sets which playlists are followed and removes followed from the rest
     *
     * @param followedPlaylists the list of followed playlists' ids
     */
    fun setFollowedPlaylists(followedPlaylists: List<Long>) {
        val transactionId = ActiveAndroid.beginTransaction()

        try {
            // Every followed flag is cleared first, so only the given ids end up followed. Ids
            // with no matching row are skipped.
            Update(AudioPlaylist::class.java).set("followed=?", false).execute()

            followedPlaylists.forEach {
                val audioPlaylist: AudioPlaylist? = Select().from(AudioPlaylist::class.java).where("_id=?", it).executeSingle<AudioPlaylist>()
                audioPlaylist?.isFollowed = true
                audioPlaylist?.save()
            }

            // Committed only after every flag is set. A failure restores all the earlier flags.
            ActiveAndroid.setTransactionSuccessful(transactionId)
        } finally {
            ActiveAndroid.endTransaction(transactionId)
        }
    }

    /**
     * Deletes all the cached [AudioPlaylistSearch] in the database.
     */
    fun deleteAllSearches() {
        // Only the cache rows are removed. visiblePlaylists stays empty until the playlists are
        // saved again.
        Delete().from(AudioPlaylistSearch::class.java).execute<AudioPlaylistSearch>()
    }

    /**
     * Deletes the [AudioPlaying] passed.
     *
     * @param audioPlayings the list of [AudioPlaying] to delete.
     */
    fun deleteAudioPlayings(audioPlayings: List<AudioPlaying>?) {
        val transactionId = ActiveAndroid.beginTransaction()

        try {
            // A null list commits an empty transaction.
            audioPlayings?.forEach { audioPlaying -> audioPlaying.delete() }
            ActiveAndroid.setTransactionSuccessful(transactionId)
        } finally {
            ActiveAndroid.endTransaction(transactionId)
        }
    }

    /**
     * Clears an [AudioPlaylist].
     *
     * @param playlist the [AudioPlaylist] to clear.
     */
    fun clearPlaylistAudios(playlist: AudioPlaylist) {
        AudioPlaying.clearTable(playlist)
    }
}

/**
 * Order by clause for the database query for audio playlist audios.
 */
internal const val ORDER_BY_PLAYING = "position ASC"
