/*
 * Runs a campaign search for a preset query and saves page zero to the campaign cache, returning
 * success or the caught exception as an Either.
 */
package app.di.settings2

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.data.search.api.SearchCampaignService
import app.search.cache2.SearchCampaignCache
import either.Either

class CampaignSearchRepository(
    private val service: SearchCampaignService,
    private val cache: SearchCampaignCache
) {

    lateinit var query: String

    suspend fun fetch(): Either<Failure, Unit> {
        // Campaigns are cleared before the request, so a failed search leaves none from the
        // previous query.
        cache.clearCampaigns()
        service.with(query)
        return try {
            val data = service.getData(0).blockingGet()
            cache.saveData(true, data)
            Either.Success(Unit)
        } catch (e: Exception) {
            Either.Error(Failure.ExceptionFailure(e))
        }
    }

    fun withQuery(query: String): CampaignSearchRepository {
        this.query = query
        return this
    }
}
