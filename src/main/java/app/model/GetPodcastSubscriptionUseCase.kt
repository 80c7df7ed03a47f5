/*
 * Streams a subscription, either by observing a given podcast or, when no podcast is set, by
 * loading the local record for a podcast id.
 */
package app.model

import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import app.usecase3.FlowableUseCase
import io.reactivex.Flowable
import app.di.subscription.SubscriptionRepository
import javax.inject.Inject

class GetPodcastSubscriptionUseCase : FlowableUseCase<Subscription>() {

    @Inject lateinit var mRepository: SubscriptionRepository

    private var podcast: Podcast? = null
    private var podcastId: Long? = null

    /**
     * The podcast takes precedence when both are set; with neither set, podcastId!! throws
     * NullPointerException when the flowable is created.
     */
    override fun createFlowable(): Flowable<Subscription> = podcast?.let { mRepository.observeSubscription(it) } ?:
        mRepository.getLocalSubscription(podcastId!!)

    fun withPodcastId(id: Long): GetPodcastSubscriptionUseCase {
        podcastId = id
        return this
    }

    fun withPodcast(podcast: Podcast): GetPodcastSubscriptionUseCase {
        this.podcast = podcast
        return this
    }
}
