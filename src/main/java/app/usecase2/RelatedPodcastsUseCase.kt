/*
 * Loads podcasts related to the set id, but only when the cached subscriptions number seven or
 * fewer; otherwise it returns an empty list. Before the related list is emitted, one tracking
 * event per related podcast is sent with the multisubscription origin.
 */
package app.usecase2

import app.di.subscription.SubscriptionRepository
import app.presenter2.SingleUseCase
import app.tracking.DynamicTrackingRepository
import com.galtetro.app.data.podcast.api.PodcastService
import com.galtetro.app.model.DataSource
import com.galtetro.app.model.Origin
import com.galtetro.app.model.PodcastRelated
import io.reactivex.Single

class RelatedPodcastsUseCase(
        private val service: PodcastService,
        private val subscriptionDataRepository: SubscriptionRepository,
        private val trackingEventRepository: DynamicTrackingRepository
) : SingleUseCase<List<PodcastRelated>>() {

    private var id: Long? = null

    fun setId(id: Long) =
            apply { this.id = id }

    override fun createSource(): Single<List<PodcastRelated>> =
            id?.run {
                subscriptionDataRepository.getCachedSubscriptions()
                        .flatMap {
                            // With exactly 7 cached subscriptions the service is still called;
                            // with 8 or more the call is skipped and no tracking events are sent.
                            if (it.size <= 7) {
                                service.getRelatedPodcasts(id!!)
                                        .flatMap {
                                            val events = it.map { Pair(it.getPodcast().trackingEvent, it.getPodcast()) }
                                            // andThen emits the list only after the tracking
                                            // Completable finishes, so a tracking failure fails
                                            // the whole Single.
                                            trackingEventRepository.sendTrackingEvents(events, Origin.MULTISUBSCRIPTION_PODCAST_FRAGMENT)
                                                    .andThen(Single.just(it))
                                        }
                            } else {
                                Single.just(listOf())
                            }
                        }
            } ?: Single.error(IllegalStateException("Program id mustn't be null"))
}
