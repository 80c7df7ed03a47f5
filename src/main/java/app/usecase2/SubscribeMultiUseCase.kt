/*
 * Completable use case that subscribes to every podcast marked as subscribed in a
 * multi-subscription list, then saves the full list, marked or not, for the set podcast. The
 * subscribe calls run merged, so they can complete in any order, and saving waits for all of them.
 */
package app.usecase2

import app.data.podcast.PodcastRepository
import app.di.subscription.SubscriptionRepository
import torvenor.bajoca.lib.ifNotNull
import app.presenter2.UseCase
import com.galtetro.app.model.MultiSubscriptionView
import com.galtetro.app.model.Podcast
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class SubscribeMultiUseCase(private val podcastRepository: PodcastRepository, private val subscriptionRepository: SubscriptionRepository) : UseCase() {

    private var subscriptions: List<MultiSubscriptionView>? = null
    private var podcast: Podcast? = null

    fun setSubscriptions(subs: List<MultiSubscriptionView>) =
            apply { this.subscriptions = subs }

    fun setPodcast(podcast: Podcast) =
            apply { this.podcast = podcast }

    /**
     * Each subscribe passes false as its second argument and observes on the io scheduler. Merge
     * stops at the first failed subscription, and then nothing is saved. If ifNotNull yields null,
     * the result is the IllegalStateException Completable.
     */
    override fun createCompletable(): Completable =
            ifNotNull(subscriptions, podcast) { subscriptions, podcast ->
                subscriptions
                        .filter { it.isSubscribed }
                        .map { subscriptionRepository.subscribe(it.podcast, false).observeOn(Schedulers.io()) }
                        .let {Completable.merge(it) }
                        .andThen(podcastRepository.saveMultisubscription(podcast, subscriptions.toMutableList()))
            } ?: Completable.error(IllegalStateException("podcastOrigin and subscription mustn't be null"))

}
