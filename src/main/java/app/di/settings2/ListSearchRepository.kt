/*
 * Runs a list search for a preset query and saves page zero into the audio playlist search cache,
 * returning success or the caught exception as an Either.
 */
package app.di.settings2

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.data.search.api.SearchListService
import app.search.cache2.AudioPlaylistSearchCache
import either.Either

class ListSearchRepository(
    private val service: SearchListService,
    private val cache: AudioPlaylistSearchCache
) {

    lateinit var query: String

    suspend fun fetch(): Either<Failure, Unit> {
        // Called outside the try, so an unset query throws instead of becoming an Either error.
        service.with(query)
        return try {
            val data = service.getData(0).blockingGet()
            cache.saveData(true, data)
            Either.Success(Unit)
        } catch (e: Exception) {
            Either.Error(Failure.ExceptionFailure(e))
        }
    }

    fun withQuery(query: String): ListSearchRepository {
        this.query = query
        return this
    }
}
