/*
 * Reads and writes audio-related rows in a local ActiveAndroid SQLite database: audios, downloads,
 * pending entries, likes, listened history, subscription suggestions and playlists. Some reads
 * return plain lists, while others are wrapped in RxJava 2 Maybe, Single or Completable, or in an
 * RxJava 1 Observable through RxSelect. The deferred and fromCallable wrappers run their query
 * only when subscribed. Several writes are grouped into transactions, either through explicit
 * begin and end calls or through runInTransaction. Recommendation removal and pending removal
 * first change the like or pending rows, then rebuild the matching playlist's mosaic images and
 * audio count.
 */
package app.audio

import android.content.Context
import android.text.TextUtils
import app.audiolist.FavouriteAudiosSource
import app.audiolist.PlaylistRepository
import com.activeandroid.ActiveAndroid
import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.query.Update
import com.activeandroid.rx.RxSelect
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioDownload
import com.galtetro.app.model.AudioLike
import com.galtetro.app.model.AudioListened
import com.galtetro.app.model.AudioListeningTracker
import com.galtetro.app.model.AudioPending
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioProgress
import com.galtetro.app.model.AudioSuggestion
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.WriteInHistoryPending
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.runInTransaction
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import rx.Observable

class AudioRepository(
    private val context: Context,
    private val appPreferences: AppPreferences,
    private val userPreferences: UserPreferences,
    private val favouriteAudiosCache: FavouriteAudiosSource
) {

    /**
     * Maybe.fromCallable runs the query on subscription; a null query result completes the Maybe
     * empty instead of emitting.
     */
    fun loadDownloads(): Maybe<List<AudioDownload>> =
        Maybe.fromCallable { loadAllDownloads() }

    fun observeAudio(id: Long): Observable<Audio> =
        RxSelect.from(Audio::class.java).where("_id=?", id).executeSingle()

    /**
     * An id with no matching row gives an empty Maybe, not an error.
     */
    fun loadAudio(id: Long): Maybe<Audio> =
        Maybe.fromCallable { findAudio(id) }

    fun getFavourites(): FavouriteAudiosSource = favouriteAudiosCache

    fun getUserPreferences(): UserPreferences = userPreferences

    /**
     * Soft-deleted pending rows are skipped, so only live entries are mapped to their audio;
     * returns null if the query returns null.
     */
    fun getPendingAudios(): List<Audio>? {
        return Select().from(AudioPending::class.java).execute<AudioPending>()
            ?.filterNot { it.isDeleted }
            ?.map { it.audio }
    }

    private fun findAudio(id: Long): Audio? = Select().from(Audio::class.java).where("_id=?", id).executeSingle()

    /**
     * Only rows whose auto column is 1 are returned. There is no suspension point, so the query
     * blocks the calling coroutine's thread.
     */
    suspend fun getAutoDownloads(): List<AudioDownload> {
        return Select().from(AudioDownload::class.java).where("auto=?", 1).execute<AudioDownload>()?.toList() ?: emptyList()
    }


    fun loadAudioById(id: Long): Audio? = Model.load(Audio::class.java, id)

    /**
     * Emits the comment count each time the query emits; empty results are filtered out first, so
     * NumCommentsMapper never indexes an empty list.
     */
    fun observeNumComments(id: Long): Observable<Int> =
        RxSelect.from(Audio::class.java).where("_id=?", id).execute<Audio>()
            .filter(HasResultsMapper()::invoke)
            .map(NumCommentsMapper()::invoke)

    /**
     * Selects rows whose forced column is 0; a null query result becomes an empty list.
     */
    suspend fun getForcedDownloads(): List<AudioDownload> = Select().from(AudioDownload::class.java).where("forced=?", 0).execute<AudioDownload>()?.toList() ?: emptyList()

    fun getContext(): Context = context

    /**
     * Single.defer delays the query to subscription time, so each subscriber gets fresh progress
     * data.
     */
    fun getListeningTracker(): Single<AudioListeningTracker> = Single.defer { loadListeningProgress() }

    fun getListenedFromQueue(queue: List<Audio>): Single<AudioListened> = Single.defer { queryListenedFromQueue(queue) }

    /**
     * Both bounds are strict, so playProgress 50 qualifies but 0 or 80 do not; rows also need a
     * title and a lastListenDate above 0, and are sorted newest first.
     */
    fun getInProgressAudios(): List<Audio> {
        return Select().from(Audio::class.java)
            .where("playProgress >? AND playProgress<? AND lastListenDate>? AND title IS NOT NULL", 0, 80, 0)
            .orderBy("lastListenDate DESC")
            .execute<Audio>() ?: emptyList<Audio>().toMutableList()
    }

    /**
     * Counts by loading every row with playPosition above 0 and taking the list size; a null
     * result counts as 0.
     */
    fun countAudiosInProgress(): Int = (Select().from(Audio::class.java).where("playPosition > 0").execute<Audio>()?.size) ?: 0

    /**
     * Loads all downloads and filters in memory: the audio must exist, be cached, not have
     * DOWNLOADED status, and the download must be auto.
     */
    suspend fun getAutoCachedDownloads(): List<AudioDownload> = (Select().from(AudioDownload::class.java).execute<AudioDownload>() ?: emptyList())
        .filter { it != null && it.audio != null && it.audio.isCached && it.audio.status != Audio.Status.DOWNLOADED && it.isAuto }

    /**
     * Same filter as the auto variant, but keeps only downloads that are not auto.
     */
    suspend fun getNonAutoCachedDownloads(): List<AudioDownload> = (Select().from(AudioDownload::class.java).execute<AudioDownload>() ?: emptyList())
        .filter { it != null && it.audio != null && it.audio.isCached && it.audio.status != Audio.Status.DOWNLOADED && !it.isAuto }


    fun getPendingHistory(): Maybe<WriteInHistoryPending> = Maybe.fromCallable { findPendingHistory() }

    /**
     * Read-modify-write on the loaded model; an unknown id does nothing.
     */
    fun incrementComments(id: Long) {
        loadAudioById(id)?.let {
            it.numcomments = it.numcomments + 1
            it.save()
        }
    }

    /**
     * The user id is placed into the clause text, so likes with no user or with the current user
     * both match; the result is true if any of them is not soft-deleted.
     */
    fun hasActiveLike(id: Long): Single<Boolean> {
        val where = "audio = ? AND (userId IS NULL OR userId=${userPreferences.id})"
        return Single.defer { queryLikes(where, id) }.map(HasActiveLikeMapper()::invoke)
    }

    /**
     * Marks the audio read, then decrements its subscription's unread count with a floor of zero
     * (3 becomes 2, 0 stays 0). It then copies the total unread count into the subscriptions
     * suggestion rows and into app preferences.
     */
    fun markAudioAsRead(audio: Audio) {
        audio.markAsRead()
        val sub = Subscription.getSubscription(audio.podcastid)
        val unread = sub?.unread ?: 0
        sub?.unread = if (unread > 0) unread - 1 else 0
        sub?.save()

        val totalUnread = Subscription.getTotalUnread()
        Select().from(AudioSuggestion::class.java)
            .where("section LIKE 'Tus Suscripciones'")
            .execute<AudioSuggestion>()?.let { audios ->
                val transaction = ActiveAndroid.beginTransaction()
                try {
                    audios.forEach {
                        it.numAudios = totalUnread
                        it.save()
                    }
                    ActiveAndroid.setTransactionSuccessful(transaction)
                } finally {
                    ActiveAndroid.endTransaction(transaction)
                }
                // Content providers are notified only when the suggestion query returned a list.
                AppUtils.notifyContentProviders(GaltetroApplication.getInstance())
        }

        appPreferences.setNumSubscriptions(totalUnread)
    }

    /**
     * Issues a single UPDATE on subscription without loading the Audio model.
     */
    fun updateCachedDurationAsync(id: Long, cachedDuration: Int): Completable {
        return Completable.fromCallable { updateCachedDuration(cachedDuration, id) }
    }

    /**
     * A null list does nothing; otherwise each audio is saved before its pending row, and all of
     * it commits only if every save succeeds.
     */
    fun savePending(audios: List<Audio>?) {
        audios?.let {
            val transaction = ActiveAndroid.beginTransaction()
            try {
                for (audio in audios) {
                    audio.saveAudio(context)
                    AudioPending(audio).save()
                }
                ActiveAndroid.setTransactionSuccessful(transaction)
            } finally {
                ActiveAndroid.endTransaction(transaction)
            }
        }
    }

    /**
     * Reuses an existing like by clearing its deleted flag instead of inserting a second row;
     * audio.id!! throws if the audio has no id.
     */
    fun recommendAudio(audio: Audio) {
        runInTransaction {
            audio.numrecommends = audio.numrecommends + 1
            audio.save()
            val like = Select().from(AudioLike::class.java).where("audio=?", audio.id!!).executeSingle<AudioLike?>()
            if (like == null) {
                AudioLike(audio).save()
            } else {
                like.isDeleted = false
                like.save()
            }
        }
    }

    /**
     * userId overrides the like's user only when supplied; with null the like keeps its current
     * user value.
     */
    fun recommendAll(audios: List<Audio>, userId: Long? = null) {
        runInTransaction {
            for (audio in audios) {
                val like = findLike(audio.id) ?: AudioLike(audio)
                audio.numrecommends = audio.numrecommends + 1
                audio.save()
                like.isDeleted = false
                userId?.let {
                    like.userId = it
                }
                like.save()
            }
        }
    }

    private fun findLike(id: Long): AudioLike? = Select().from(AudioLike::class.java).where("audio=?", id).executeSingle()

    /**
     * A positive id deletes that user's likes; null, 0 or a negative id deletes only likes with no
     * user.
     */
    fun deleteLikes(userId: Long? = null) {
        if (userId != null && userId > 0L) {
            Delete().from(AudioLike::class.java).where("userId =?", userId).execute<AudioLike>()
        } else {
            Delete().from(AudioLike::class.java).where("userId is NULL").execute<AudioLike>()
        }
    }

    /**
     * Physically deletes every pending row, including soft-deleted ones.
     */
    fun clearPending() {
        Delete().from(AudioPending::class.java).execute<AudioPending>()
    }

    fun removeRecommendations(audios: List<Audio>) {
        runInTransaction {
            for (audio in audios) {
                // The recommendation counter is lowered once per listed audio.
                audio.numrecommends = audio.numrecommends - 1

                Select().from(AudioLike::class.java).where("audio=?", audio.id).execute<AudioLike>().also { delete ->
                    delete?.forEach { it.delete() }
                }?.let { likes ->
                    likes.firstOrNull()?.let {
                        it.isDeleted = true
                        it.save()
                    }
                }
                audio.saveAudio(context)
            }
        }
        // update the favourites playlist
        runInTransaction {
            // A second transaction refreshes the favourites playlist for the current user from
            // favouriteAudiosCache.
            val userId = userPreferences.id
            Select().from(AudioPlaylist::class.java)
                .where("_id=?", AudioPlaylist.generateFavouriteId(userId))
                .executeSingle<AudioPlaylist>()?.let {
                    //update playlist
                    val audioPlaying = favouriteAudiosCache.setUserId(userId).queryAudios()

                    // The mosaic is cleared and rebuilt from at most four audios: 2 audios give 2
                    // images, 5 give 4, each followed by a comma, as in "a,b,".
                    it.playlistMosaicImages = null
                    if (audioPlaying.isNotEmpty()) {
                        // update mosaic images
                        audioPlaying.subList(0, if (audioPlaying.size > 3) 4 else audioPlaying.size).forEach { audio ->
                            it.playlistMosaicImages = StringBuilder().append(it.playlistMosaicImages ?: "").append(audio.audio.bigImage).append(',').toString()
                        }
                    }
                    // The playlist count is set to the number of audios the favourites source
                    // returned.
                    it.numaudios = audioPlaying.size
                    it.save()
                }
        }
    }

    fun removePending(audios: List<Audio>) {
        runInTransaction {
            val pendingPlaylist = Select().from(AudioPlaylist::class.java).where("_id=?", PlaylistRepository.IDS.pendingId).executeSingle<AudioPlaylist>()

            for (audio in audios) {
                Select().from(AudioPending::class.java).where("audio=?", audio.id).executeSingle<AudioPending?>()?.let {
                    it.isDeleted = true
                    it.save()
                }
                pendingPlaylist?.let {
                    // The audio's image is removed from the mosaic string by plain text
                    // replacement.
                    it.playlistMosaicImages = it.playlistMosaicImages?.replace(audio.bigImage, "", false)
                }
                // The count drops once per listed audio, whether or not a pending row was found
                // for it.
                pendingPlaylist?.numaudios = pendingPlaylist.numaudios - 1
            }

            // After the soft deletes, the remaining live pending audios are used to rebuild the
            // mosaic.
            val audioList = Select()
                .from(AudioPending::class.java)
                .where("deleted=?", 0)
                .execute<AudioPending>()?.map { it.audio } ?: emptyList()

            // With no live pending audios left, the mosaic keeps the string produced by the
            // replacements above.
            if(audioList.isNotEmpty()) {
                // Same rule as for favourites: up to four images, so 3 audios give 3 and 6 give 4.
                val subIndex = if(audioList.size > 3) 4 else audioList.size
                pendingPlaylist?.playlistMosaicImages = null
                audioList.subList(0, subIndex).forEach {
                    pendingPlaylist?.let { playlist ->
                        playlist.playlistMosaicImages = StringBuilder().append(playlist.playlistMosaicImages ?: "").append(it.bigImage).append(',').toString()
                    }
                }
            }
            // The playlist is saved once at the end; if it does not exist nothing is written.
            pendingPlaylist?.save()
        }
    }

    private fun updateCachedDuration(cachedDuration: Int, id: Long) {
        Update(Audio::class.java)
            .set("cachedDuration=?", cachedDuration)
            .where("_id=?", id)
            .execute()
    }

    /**
     * Divides position and last listen date by 1000 with integer division, so 125500 becomes 125.
     */
    private class ToProgressMapper : Function1<List<Audio>, List<AudioProgress>> {
        override fun invoke(audios: List<Audio>): List<AudioProgress> {
            val result = ArrayList<AudioProgress>(audios.size)

            for (audio in audios) {
                result.add(AudioProgress(audio.id, audio.playPosition / 1000, audio.lastListenDate / 1000))
            }

            return result
        }
    }

    private class ToTrackerMapper : Function1<List<AudioProgress>, AudioListeningTracker> {
        override fun invoke(audioProgress: List<AudioProgress>): AudioListeningTracker = AudioListeningTracker(audioProgress)
    }

    /**
     * Sorts the list in place by lastListenDate, newest first, and returns the newest; an empty
     * list makes first() throw NoSuchElementException.
     */
    private class LatestListenedMapper : Function1<MutableList<AudioListened>, AudioListened> {
        override fun invoke(audios: MutableList<AudioListened>): AudioListened {
            if (audios.size > 1) {
                audios.sortByDescending { it.audio.lastListenDate }
            }
            return audios.first()
        }
    }

    private class NumCommentsMapper : Function1<List<Audio>, Int> {
        /**
         * Relies on a non-empty list, which observeNumComments ensures by filtering with
         * HasResultsMapper first.
         */
        override fun invoke(list: List<Audio>): Int = list[0].numcomments
    }

    private class HasResultsMapper : Function1<List<Audio>?, Boolean> {
        override fun invoke(list: List<Audio>?): Boolean = list?.isNotEmpty() ?: false
    }

    /**
     * Returns true as soon as one like is not soft-deleted; an empty list gives false.
     */
    private class HasActiveLikeMapper : Function1<List<AudioLike>, Boolean> {
        override fun invoke(results: List<AudioLike>): Boolean {
            if (!results.isEmpty()) {
                for (like in results) {
                    if (!like.isDeleted) {
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Likes with no user, mapped to their audio; null if the query returns null.
     */
    fun getLikedAudiosWithoutUser(): List<Audio>? =
        Select().from(AudioLike::class.java).where("userId is NULL").execute<AudioLike>()?.map {
            it.audio
        }

    private fun findPendingHistory(): WriteInHistoryPending? {
        return Select().from(WriteInHistoryPending::class.java).executeSingle()
    }

    /**
     * Queue ids are joined into the clause, so ids 3 and 7 give "audio NOT IN(3,7)". Single.just
     * runs the query when this method is called, which is why the public method wraps it in defer.
     */
    private fun queryListenedFromQueue(queue: List<Audio>): Single<AudioListened> =
        Single.just<MutableList<AudioListened>>(
            Select().from(AudioListened::class.java)
                .where("audio NOT IN(${TextUtils.join(",", queue.map { it.id })})")
                .execute<AudioListened>()
        )
            .map (LatestListenedMapper()::invoke)

    /**
     * Every audio with playPosition above 0 is turned into a progress entry and then wrapped in
     * one tracker.
     */
    private fun loadListeningProgress(): Single<AudioListeningTracker> =
        Single.just(Select().from(Audio::class.java).where("playPosition > 0").execute<Audio>())
            .map (ToProgressMapper()::invoke)
            .map (ToTrackerMapper()::invoke)

    companion object {
        // The query runs as soon as this is called, not on subscription; hasActiveLike defers the
        // call.
        private fun queryLikes(whereClause: String, id: Long): Single<List<AudioLike>> =
            Single.just(Select().from(AudioLike::class.java).where(whereClause, id).execute<AudioLike>())

        // A null result lets loadDownloads complete empty instead of emitting a list.
        private fun loadAllDownloads(): List<AudioDownload>? = Select().from(AudioDownload::class.java).execute()
    }
}
