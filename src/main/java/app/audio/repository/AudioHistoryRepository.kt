package app.audio.repository

import app.audio.download.AudioHistoryCache
import com.galtetro.app.data.myivoox.api.AudioHistoryService
import com.galtetro.app.model.Audio
import io.reactivex.Completable

/**
 * A repository to manage audio history that is composed by a cache and a service
 *
 * @property cache [AudioHistoryCache] a cache to retrieve and update audio history
 * @property service [AudioHistoryService] a service to delete audio from history
 */
class AudioHistoryRepository {

    /**
     * Must be assigned before deleteAllListened is called, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cache: AudioHistoryCache

    /**
     * deleteAllListened calls the service first, so if the service call fails, the cache is not
     * updated.
     */
    lateinit var service: AudioHistoryService

    /**
     * Removes all audio from history
     *
     * @param audioList [List] All audio to delete from history
     * @return [Completable]
     */
    fun deleteAllListened(audioList: List<Audio>) =
        service.deleteAll(audioList).andThen(cache.removeAudios(audioList))
}
