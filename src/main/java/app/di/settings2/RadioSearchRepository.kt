/*
 * Runs a radio search for a preset query, clearing the radio cache first and storing page zero of
 * results, with request errors returned as an Either error.
 */
package app.di.settings2

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.data.search.api.SearchRadioService
import app.search.cache2.RadioSearchCache
import either.Either

class RadioSearchRepository(
    private val service: SearchRadioService,
    private val cache: RadioSearchCache
) {

    lateinit var query: String

    suspend fun fetch(): Either<Failure, Unit> {
        // Clearing first means a failed request leaves the cache empty.
        cache.clearData()
        service.with(query)
        return try {
            val data = service.getData(0).blockingGet()
            cache.storeRadios(data)
            Either.Success(Unit)
        } catch (e: Exception) {
            Either.Error(Failure.ExceptionFailure(e))
        }
    }

    fun withQuery(query: String): RadioSearchRepository {
        this.query = query
        return this
    }
}
