/*
 * Combines a remote AudioService with a local audio cache. Plain reads go to the cache. Cloud
 * calls that change likes, pending items, read state or exports update the cache only after the
 * cloud call succeeds, through doOnSuccess or andThen. Where a DataSource is passed, CLOUD fetches
 * the data and replaces the cached copy, and any other value reads the cache alone. Playback
 * progress is polled once per second from PlayerManager and turned into an AudioProgressView, with
 * a database lookup for tracks that are not playing. All injected lateinit fields must be set
 * before any member is called.
 */
package app.audio.repository2

import android.content.Context
import android.os.Looper
import app.audio.AudioRepository as AudioCache
import com.activeandroid.query.Select
import com.galtetro.app.data.audio.api.AudioService
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioLike
import com.galtetro.app.model.AudioProgressView
import com.galtetro.app.model.DataSource
import com.galtetro.app.model.RateAudioEvent
import com.galtetro.app.player.PlayerState
import com.galtetro.app.widget.AudioStatusButton
import com.galtetro.app.model.Stat
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.toSingle
import com.galtetro.app.util.toCompletableService
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import de.greenrobot.event.EventBus
import app.playback3.PlayerManager
import app.data.podcast.PodcastRepository
import javax.inject.Inject

class AudioRepository {
    @Inject lateinit var mCloud: AudioService
    @Inject lateinit var mCache: AudioCache
    @Inject lateinit var playerManager: PlayerManager
    @Inject lateinit var userPreferences: UserPreferences
    @Inject lateinit var context: Context
    @Inject lateinit var downloadManager : PodcastRepository

    suspend fun getDownloadedAudios() = mCache.getAutoDownloads()
    fun getCachedAudio(id:Long) = mCache.loadAudio(id)
    suspend fun getDownloadedAudiosSuspend() = mCache.getForcedDownloads()
    fun getAudioListened(queue: List<Audio>) = mCache.getListenedFromQueue(queue)
    /**
     * With CLOUD, page 1 of liked audios is fetched. On success the cached likes are deleted first
     * and the fetched list is then recommended, so the cache mirrors the server. A failed fetch
     * leaves the cache untouched. Other sources read the cache without a network call.
     */
    fun getLikedAudios(source: DataSource): Single<List<Audio>>
            = if (source == DataSource.CLOUD) mCloud.getLikedAudios2(1)
            .doOnSuccess {
                mCache.deleteLikes()
                mCache.recommendAll(it)
            } else mCache.getLikedAudiosWithoutUser().toSingle()

    fun observeProgress(id:Long) = mCache.observeNumComments(id)
    /**
     * Follows the same pattern as likes: the pending cache is cleared and refilled only after the
     * cloud call succeeds.
     */
    fun getPendingAudios(source: DataSource): Single<List<Audio>>
            = if (source == DataSource.CLOUD) mCloud.getPendingAudios2(1)
            .doOnSuccess {
                mCache.clearPending()
                mCache.savePending(it)
            }
    else mCache.getPendingAudios().toSingle()

    suspend fun getPendingDownloads() = mCache.getNonAutoCachedDownloads()
    suspend fun getCompletedDownloads() = mCache.getAutoCachedDownloads()
    fun getPendingHistory() = mCache.getPendingHistory()
    fun isAudioLiked(id:Long) = mCache.hasActiveLike(id)
    fun hasActiveLikeSingle(audio: Audio): Single<Boolean> = Single.fromCallable { hasActiveLike(audio) }

    // A like is active only if a user-less like row exists and none of those rows is marked deleted
    private fun hasActiveLike(audio: Audio): Boolean {
        val likes = Select().from(AudioLike::class.java)
            .where("audio = ? AND userId IS NULL", audio.id)
            .execute<AudioLike>()
        // For example, rows flagged [false, true] set isDeleted to true, so the result is false.
        // An empty or null result also gives false.
        var isDeleted = false
        for (l in likes.orEmpty()) {
            isDeleted = isDeleted || l.isDeleted
        }
        return !(likes == null || likes.isEmpty() || isDeleted)
    }
    fun markAsRead(audio: Audio) = mCloud.markAsReadAudio(audio)
        .doOnSuccess { mCache.markAudioAsRead(audio) }
    /**
     * For a like, the server is updated first, then the cache, and the event is posted only after
     * both complete. An unlike removes cached recommendations and posts no event.
     */
    fun setAudioLike(audio: List<Audio>, liked: Boolean): Completable =
        if (liked)
            mCloud.addLikes(audio)
                .andThen(Completable.fromAction { cacheLikedAudios(audio) })
                .doOnComplete { postLikeEvent(audio) }
        else mCloud.deleteLikes(audio)
            .andThen(Completable.fromAction { removeLikesFromCache(audio) })

    private fun cacheLikedAudios(audio: List<Audio>) {
        mCache.recommendAll(audio)
    }

    private fun postLikeEvent(audio: List<Audio>) {
        // The event carries only the first audio of the list, or null when the list is empty.
        EventBus.getDefault().post(
            RateAudioEvent(
                RateAudioEvent.RateKind.LIKE,
                audio.getOrNull(0)
            )
        )
    }

    private fun removeLikesFromCache(audio: List<Audio>) {
        mCache.removeRecommendations(audio)
    }

    /**
     * Ticks every second on a new thread and drops ticks while downstream is busy. Each tick
     * re-reads progress, and the view is emitted only when it differs from the previous one.
     */
    fun observeCurrentAudioProgress(audio: Audio): Flowable<AudioProgressView> = Flowable.interval(1, TimeUnit.SECONDS)
        .onBackpressureDrop()
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.from(Looper.getMainLooper()))
        .flatMapSingle { observeAudioProgress(audio) }
        .distinctUntilChanged()

    fun getAudioById(id:Long) = mCloud.getAudioInfo2(id)
    fun removeAudioFromPending(audios: List<Audio>) = mCloud.deleteFromPending2(audios)
        .doOnSuccess { mCache.removePending(audios) }
    fun updateDownloadProgress(id: Long, progress: Int) = mCache.updateCachedDurationAsync(id,progress)
    /**
     * Reads the local like state first and then calls the opposite cloud operation. The cache is
     * changed only after that cloud call succeeds.
     */
    fun toggleAudioLike(audio: Audio) = hasActiveLikeSingle(audio)
        .flatMap {
            if(it) mCloud.removeLike(audio)
                .doOnSuccess { mCache.removeRecommendations(listOf(audio)) }
            else mCloud.addLike(audio)
                .doOnSuccess { mCache.recommendAudio(audio) }
        }
    /**
     * Uploads the locally tracked listening events. isAudioProgressExported is set only when the
     * response stat is OK, and otherwise keeps its value.
     */
    fun exportAudioEvents() = mCache.getListeningTracker()
        .flatMap { mCloud.exportAudioEvents2(it) }
        .doOnSuccess { response ->
            if (response.stat == Stat.OK) userPreferences.isAudioProgressExported = true
        }.toCompletableService()

    /**
     * defer postpones the lookup until subscription, so any cloud fallback blocks the subscribing
     * thread rather than the caller of this method.
     */
    fun getAudioCacheFirst2(audioId: Long): Single<Audio> = Single.defer { Single.just(getAudioCacheFirst(audioId)) }

    /**
     * Tries the cache first. On null it blocks on the cloud Single, so the calling thread waits
     * for the network result.
     */
    fun getAudioCacheFirst(audioId: Long) = mCache.loadAudioById(audioId)
        ?: mCloud.getAudioInfo2(audioId).blockingGet()

    fun getDownloadsMaybe() = mCache.loadDownloads()

    /**
     * Playback info is read on the main thread. The view, which may query the database, is built
     * on the io scheduler and delivered back on the main thread.
     */
    fun observeAudioProgress(audio: Audio): Single<AudioProgressView> =
        Single.fromCallable { playerManager.getPlaybackInfo(audio.id.toLong()) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .flatMap { playerInformation ->
                Single.fromCallable {
                    buildProgressView(
                        playerInformation.playerState,
                        playerInformation.isPromoPlaying,
                        playerInformation.progress,
                        playerInformation.audioDuration,
                        audio
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread())

    private fun buildProgressView(
        playerState: PlayerState,
        promoPlaying: Boolean,
        progress: Int,
        audioDuration: Int,
        audio: Audio
    ): AudioProgressView =
        if (playerState == PlayerState.PLAYING && !promoPlaying)
            /**
             * Percent uses integer division. For example, progress 30 with audioDuration 120 gives
             * 25.
             */
            AudioProgressView(
                progress,
                (progress * 100) / audioDuration,
                AudioStatusButton.Status.PLAYING,
                audio.remainingTimeRaw ?: "00:00"
            )
        else {
            // While a promo is playing, the status still reads PLAYING. Every other non-playing
            // case starts as PAUSED.
            var status =
                if (promoPlaying && playerState == PlayerState.PLAYING) AudioStatusButton.Status.PLAYING else AudioStatusButton.Status.PAUSED
            // During a promo the full duration is shown instead of the remaining time.
            val remainingTime = if (promoPlaying) audio.duration else audio.remainingTimeRaw ?: "00:00"
            val audioStored = Select().from(Audio::class.java)
                .where("_id=?", audio.id)
                .executeSingle<Audio>()
            // A stored row at 100 percent, with no promo playing, marks the audio LISTENED and
            // shows its full duration. Otherwise the position comes from the stored row when one
            // exists, and from the passed audio when none does.
            if (audioStored != null && audioStored.playProgress == 100 && !promoPlaying) {
                status = AudioStatusButton.Status.LISTENED
                AudioProgressView(
                    audioStored.playPosition,
                    audio.calculatePlayProgress(),
                    status,
                    audio.duration ?: ""
                )
            } else AudioProgressView(
                (audioStored ?: audio).playPosition,
                audio.calculatePlayProgress(),
                status,
                remainingTime ?: ""
            )

        }
    fun observeAudio(audioId: Long) = mCache.observeAudio(audioId)

    companion object
}
