package app.audio.repository

import android.content.Context
import app.download.DownloadCleaner
import app.download3.DownloadController
import com.activeandroid.query.Select
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.downloader.DownloadChangedEvent
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioDownload
import com.galtetro.app.topic.data.model.Category
import logging.Logger
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import de.greenrobot.event.EventBus

/**
 * Repository to manage audio downloads. Retrieves audios and filters by categories and subcategories
 *
 * @property cache [app.audio.download.AudioDownloadRepository] cache to retrieve the audio downloads
 * @property fileRepository [DownloadCleaner] used to remove download from file system
 * @property context [Context] context used to resolve the audio paths
 */
class AudioDownloadRepository(
        val cache: app.audio.download.AudioDownloadRepository,
        val fileRepository: DownloadCleaner,
        val context: Context
) {

    /**
     * Obtain the categories that are available in the downloads
     *
     * @param subcategoryId [Int] subcategory id
     * @return [Single] list of [Category]
     */
    fun getCategories(subcategoryId: Int?) = cache.getCategories(subcategoryId)

    /**
     * Obtain the audios that are downloaded by the user filtered by the categories
     *
     * @param filters list of [Filter]'s
     * @return [Single] list of [Audio] downloads
     */
    fun getFilteredAudios(filters: List<Filter>?): Single<List<Audio>> {
        // A null list leaves the filters from an earlier call in place rather than clearing them.
        if (filters != null) {
            cache.filters = filters
        }
        // If getData completes without emitting, an empty list is returned instead of an error.
        return cache.getData().first(listOf())
    }

    /**
     * Returns if the user has downloads or not
     *
     * @return [Boolean] if the user has download or not
     */
    fun hasAudioDownloads(): Boolean {
        // Blocks the calling thread until getData emits. Unlike getFilteredAudios, there is no
        // empty default, so a stream that completes without emitting throws.
        return cache.getData().take(1).blockingFirst().isNotEmpty()
    }

    /**
     * Removes the downloads and the audios passed arguments
     *
     * @param audioList list of [Audio]'s
     * @return [Completable] a [Completable] object
     */
    fun deleteAll(audioList: List<Audio>): Completable {
        // Audios are processed concurrently with no ordering. An empty list completes at once, and
        // one failing audio errors the whole Completable.
        return Flowable.fromIterable(audioList).onBackpressureBuffer().flatMapCompletable { audio ->
            cache.findDownloadByAudioId(audio.id)
                    .flatMapCompletable { download ->
                        fileRepository.removeDownload(download).andThen(cache.deleteDownload(download))
                    }
                    .andThen(Completable.defer { resetAudioInstance(audio) })
                    .doOnComplete { EventBus.getDefault()
                            .post(DownloadChangedEvent(audio, Audio.Status.ONLINE)) }
        }
    }

    /**
     * Deletes all the auto play downloads from audios that are not in playlist
     *
     * @param audio playlist of [Audio]'s
     * @return [Completable]
     */
    fun deleteAutoDownloadsWithoutPlaylist(audio: List<Audio>): Completable {
        // Keeps auto downloads whose audio id is absent from the given list. An empty list selects
        // every auto download that has an audio.
        return cache.getAutoEnabledDownloads()
                .flattenAsFlowable { it }
                .filter { download -> download.audio != null && audio.none { it.id == download.audio?.id } }
                .doOnNext { Logger.log("Deleting audio which isn't in playlist -> Title:${it.audio.title}") }
                .flatMapCompletable { download ->
                    Completable.fromAction {
                        // Only enqueues a job; the Completable finishes when the job is queued,
                        // not when the file is gone.
                        DownloadController.enqueueCachedDownloadJob(context, download.audio)
                    }
                }
    }

    /**
     * Retrieves the audio downloads
     *
     * @return [Single] list of [AudioDownload] objects
     */
    fun getAudioDownloads(): Single<List<AudioDownload>> {
        // Only the cache's pending auto downloads are returned.
        return cache.getPendingAutoDownloads()
    }

    /**
     * Returns whether there is a audio downloading or not
     *
     * @return [Single] true if there is a downloading audios or not
     */
    fun hasDownloadingAudio(): Single<Boolean> {
        return Single.fromCallable {
            // Only non-auto downloads are checked, and a null query result counts as no downloads.
            val downloads = Select().from(AudioDownload::class.java).where("auto =?", false).execute<AudioDownload>()
            downloads?.forEach {
                val audio = it.audio
                if (audio != null) {
                    if (!audio.isCached && audio.status === Audio.Status.DOWNLOADING) {
                        // Stops at the first match instead of scanning the remaining downloads.
                        return@fromCallable true
                    }
                }
            }
            return@fromCallable false
        }
    }

    /**
     * Counts the fans downloading
     *
     * @return [Single] Count of the fans downloading
     */
    fun countFansDownloading(): Single<Int> {
        return Single.fromCallable {
            // Same non-auto filter as hasDownloadingAudio, also requiring isFans. A null query
            // result yields 0.
            Select().from(AudioDownload::class.java).where("auto =?", false)
                    .execute<AudioDownload>()?.count {
                        val audio = it.audio
                        audio != null && !audio.isCached && audio.status == Audio.Status.DOWNLOADING && audio.isFans
                    }
                    ?: 0
        }
    }

    /**
     * Mutates the passed Audio in place before saving it, so callers holding this instance see the
     * reset state.
     */
    private fun resetAudioInstance(audio: Audio): Completable {
        audio.progress = 0
        audio.setStatus(Audio.Status.ONLINE)
        audio.downloadAt = 0
        audio.isCached = false
        // A missing file, or one without "http" such as a local path, is replaced by the link. An
        // existing http file is kept.
        if (audio.getLink(context) != null) {
            if (audio.getFile(context) != null) {
                val fileName = audio.getFile(context)
                if (fileName != null && !fileName.contains("http")) {
                    audio.setFile(audio.getLink(context))
                }
            } else {
                audio.setFile(audio.getLink(context))
            }
        }

        return cache.saveAudio(audio)
    }
}
