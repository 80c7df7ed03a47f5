/*
 * Builds a podcast's filter list from one snapshot of its subscription: the first emitted entry is
 * taken, failing if none arrives. The factory gets the subscription id, or null when the entry is
 * deleted.
 */
package app.search.filter

import android.content.Context
import com.galtetro.app.data.filter.model.Filter
import app.di.subscription.SubscriptionRepository
import app.filter.FilterFactory
import com.galtetro.app.model.Podcast
import app.presenter2.SingleUseCase
import io.reactivex.Single
import javax.inject.Inject

class SubscriptionFiltersUseCase : SingleUseCase<java.util.ArrayList<Filter>>() {

    @Inject lateinit var repository: SubscriptionRepository

    @Inject lateinit var context: Context

    /**
     * Must be set before createSource runs; otherwise reading this lateinit property throws.
     */
    lateinit var podcast: Podcast

    override fun createSource(): Single<java.util.ArrayList<Filter>> {
        return repository.observeSubscription(podcast)
            .firstOrError()
            .map { entry ->
                FilterFactory.createPodcastFilters(
                    context,
                    if (entry.isDeleted) null else entry.subscriptionId.toString(),
                    podcast.name
                )
            }
    }
}
