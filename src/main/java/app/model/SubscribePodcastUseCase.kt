/*
 * Produces a Completable that calls the repository's unsubscribe for the podcast set by
 * withPodcast.
 */
package app.model

import com.galtetro.app.model.Podcast
import io.reactivex.Completable
import app.di.subscription.SubscriptionRepository
import app.presenter2.UseCase
import javax.inject.Inject

class SubscribePodcastUseCase : UseCase() {

    @Inject lateinit var repository: SubscriptionRepository

    /**
     * Lateinit, so withPodcast must run before createCompletable, or the access throws.
     */
    private lateinit var podcast: Podcast


    override fun createCompletable(): Completable = repository.unsubscribe(podcast)

    fun withPodcast(podcast: Podcast): SubscribePodcastUseCase {
        this.podcast = podcast
        return this
    }
}
