/*
 * Exposes the repository's data stream as a flowable use case, and clearCache asks that same
 * repository to refresh.
 */
package app.inject.subscription

import app.home.recommendation.PodcastHomeItem
import app.subscription.SubscriptionsSyncRepository
import app.usecase3.FlowableUseCase
import io.reactivex.Flowable

class CacheSubscriptionSource(private val cache: SubscriptionsSyncRepository) :
    FlowableUseCase<List<PodcastHomeItem>>() {

    override fun createFlowable(): Flowable<List<PodcastHomeItem>> = cache.getData()

    fun clearCache() {
        cache.refresh()
    }
}
