/*
 * Runs an audio search for a preset query and caches the first page of results, returning success
 * or the caught exception wrapped in an Either.
 */
package app.di.settings2

import com.galtetro.app.core.exception.Failure
import app.data.audio.AudioSearchCache
import com.galtetro.app.data.search.api.SearchAudiosService
import either.Either

class AudioSearchRepository(
    private val service: SearchAudiosService,
    private val cache: AudioSearchCache
) {

    /**
     * Must be set through withQuery before fetch; otherwise fetch throws before its try block and
     * no Either is returned.
     */
    lateinit var query: String

    suspend fun fetch(): Either<Failure, Unit> {
        service.with(query)
        return try {
            val data = service.getData(0).blockingGet()
            cache.saveData(true, data)
            Either.Success(Unit)
        } catch (e: Exception) {
            Either.Error(Failure.ExceptionFailure(e))
        }
    }

    fun withQuery(query: String): AudioSearchRepository {
        this.query = query
        return this
    }
}
