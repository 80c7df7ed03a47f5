/*
 * Caches a list of recommended podcasts in the local database. withOrigin sets the origin that
 * saveData uses for tracking events and for choosing which events to clear. getData reads the
 * stored recommendations once and sets each podcast's subscribed state.
 */
package app.subscription

import app.di.config.TrackingEventCache
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRecommendedSubscriptions
import com.galtetro.app.util.runInTransaction
import torvenor.bajoca.lib.toSingle
import io.reactivex.Single
import app.datasource.ItemCacheSource

class RecommendedPodcastRepository(private val subscriptionsCache: SubscriptionRepository, private val trackingEventCache: TrackingEventCache) :
        ItemCacheSource<Podcast> {

    var origin = Origin.SUBSCRIPTION_PLACEHOLDER_FRAGMENT
        private set

    /**
     * Returns this so the call can be chained, and the origin stays set for all later calls.
     */
    fun withOrigin(origin: Origin): RecommendedPodcastRepository {
        this.origin = origin
        return this
    }

    override fun saveData(clearBeforeSave: Boolean, data: List<Podcast>) {
        runInTransaction {
            if (clearBeforeSave) {
                // Deletes every recommendation row, while the tracking events that are deleted are
                // limited to the current origin.
                Delete()
                        .from(PodcastRecommendedSubscriptions::class.java)
                        .execute<PodcastRecommendedSubscriptions>()
                trackingEventCache.deleteByOriginAsync(origin).blockingAwait()
            }
            data.forEach {
                trackingEventCache.saveEvent(it.trackingEvent, origin, it)
                it.save()
                PodcastRecommendedSubscriptions(it).save()
            }
        }
    }

    /**
     * The query runs as soon as getData is called, not on subscription; rows whose podcast is null
     * are skipped.
     */
    override fun getData(): Single<List<Podcast>> = Select()
            .from(PodcastRecommendedSubscriptions::class.java)
            .execute<PodcastRecommendedSubscriptions>()
            ?.mapNotNull { it.podcast }
            ?.map { it.setSubscribed(subscriptionsCache.isSubscribed(it)); it }
            .toSingle()

}
