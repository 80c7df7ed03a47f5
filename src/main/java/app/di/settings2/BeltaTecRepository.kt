/*
 * Runs a podcast search for a preset query, switched to audiobooks by a flag, and stores page zero
 * in the cache; request errors come back as an Either error.
 */
package app.di.settings2

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.data.search.api.SearchPodcastService
import app.search.cache2.BeltaTecCache
import either.Either

class BeltaTecRepository(
    private val service: SearchPodcastService,
    private val cache: BeltaTecCache
) {

    lateinit var query: String
    private var audioBook: Boolean = false

    suspend fun fetch(): Either<Failure, Unit> {
        cache.setAudioBook(audioBook)
        // Clearing before the request means a failed search leaves the cache empty rather than
        // holding the previous results.
        cache.clearData()
        service.with(query).isAudioBook(audioBook)
        return try {
            val data = service.getData(0).blockingGet()
            cache.storePodcasts(data)
            Either.Success(Unit)
        } catch (e: Exception) {
            Either.Error(Failure.ExceptionFailure(e))
        }
    }

    fun withQuery(query: String): BeltaTecRepository {
        this.query = query
        return this
    }

    fun setAudioBook(audioBook: Boolean): BeltaTecRepository {
        this.audioBook = audioBook
        return this
    }
}
