/*
 * Fetches podcast items from the service as a single use case and saves each successful result
 * into the repository that CacheSubscriptionSource reads.
 */
package app.inject.subscription

import app.home.recommendation.PodcastHomeItem
import app.presenter2.SingleUseCase
import app.subscription.SubscriptionsSyncRepository
import com.galtetro.app.data.subscription.api.SubscriptionPodcastService
import io.reactivex.Single

class CloudSubscriptionSource(
    private val service: SubscriptionPodcastService,
    val cache: SubscriptionsSyncRepository
) : SingleUseCase<List<PodcastHomeItem>>() {

    private fun getCloudAndSaveInCache(): Single<List<PodcastHomeItem>> =
        service.getData()
            .doOnSuccess { cache.saveData(true, it) }

    override fun createSource(): Single<List<PodcastHomeItem>> = getCloudAndSaveInCache()
}
