/*
 * Flips a podcast's subscription and emits the new state: true after subscribing, false after
 * unsubscribing. The podcast is either loaded from the repository by id or taken from the object
 * passed to withPodcast.
 */
package app.model

import com.galtetro.app.model.Podcast
import io.reactivex.Single
import app.data.podcast.PodcastRepository
import app.di.subscription.SubscriptionRepository
import app.presenter2.SingleUseCase
import javax.inject.Inject

class ToggleSubscriptionUseCase : SingleUseCase<Boolean>() {

    @Inject lateinit var repository: SubscriptionRepository
    @Inject lateinit var podcastRepository: PodcastRepository
    lateinit var podcast: Podcast
    /**
     * Stays set across executions on the same instance, so a nonzero id keeps taking priority over
     * a later withPodcast.
     */
    private var podcastId: Long = 0

    override fun createSource(): Single<Boolean> {
        // An id of 0 means none was set, so the given podcast is toggled instead
        return if (podcastId != 0L) {
            // For example, with id 42 the podcast is loaded; if it is not subscribed, subscribe
            // runs and true is emitted.
            podcastRepository.getPodcast(false, podcastId)
                    .flatMapSingle {
                        if (!it.isSubscribed(true)) repository.subscribe(it).toSingleDefault(true)
                        else repository.unsubscribe(it).toSingleDefault(false)
                    }
        } else {
            if (!podcast.isSubscribed(true)) repository.subscribe(podcast).toSingleDefault(true)
            else repository.unsubscribe(podcast).toSingleDefault(false)
        }
    }

    fun withPodcastId(id: Long): ToggleSubscriptionUseCase {
        podcastId = id
        return this
    }

    fun withPodcast(podcast: Podcast): ToggleSubscriptionUseCase {
        this.podcast = podcast
        return this
    }

}
