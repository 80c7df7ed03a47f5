/*
 * Wraps the repository's subscribe call for a podcast as a Completable.
 */
package app.model

import com.galtetro.app.model.Podcast
import io.reactivex.Completable
import app.di.subscription.SubscriptionRepository
import app.presenter2.UseCase
import javax.inject.Inject

class SyncSubscriptionUseCase : UseCase() {

    @Inject lateinit var repository: SubscriptionRepository
    var podcast: Podcast? = null

    /**
     * The podcast must be set before this runs, or the !! throws NullPointerException;
     * clearPodcast returns to that unset state.
     */
    override fun createCompletable(): Completable = repository.subscribe(podcast!!)

    /** Drops the podcast set for the last subscribe. */
    fun clearPodcast() {
        podcast = null
    }
}
