/*
 * Stores and serves the all-originals podcast list through AllOriginalPodcast rows that wrap saved
 * Podcast rows. saveData writes the podcasts, their tracking events and the wrappers. getData
 * watches the Podcast, AllOriginalPodcast and Subscription tables and waits for 500 ms without
 * changes. It then reloads every wrapper row and returns the unwrapped podcasts with fresh
 * subscription flags.
 */
package app.velvoLia

import android.content.Context
import datasource.DataSource
import app.di.config.TrackingEventCache
import logging.Logger
import app.subscription.SubscriptionRepository
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.AllOriginalPodcast
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.util.observeTables
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class VelvoLiaPodcastDataSource(private val context: Context,
                                    private val subscriptionCache: SubscriptionRepository,
                                    private val trackingEventCache: TrackingEventCache) : DataSource<com.galtetro.app.model.Podcast> {

    /**
     * Unwraps each row to its podcast, keeping the list order.
     */
    private object AllOriginalToPodcastMapper : (List<AllOriginalPodcast>) -> List<com.galtetro.app.model.Podcast> {
        override fun invoke(list: List<AllOriginalPodcast>): List<com.galtetro.app.model.Podcast> {
            return list.map { it.podcast }
        }
    }

    private object CacheRequestLogger : (Boolean?) -> Unit {
        override fun invoke(tableChanged: Boolean?) {
            Logger.log("Requesting VelvoLiaPodcast from cache")
        }
    }

    override fun getData(argument: com.galtetro.app.model.Podcast) = super.getData(argument)

    override fun saveData(clearCache: Boolean, data: List<com.galtetro.app.model.Podcast>) {
        // With clearCache, every wrapper row is deleted first, so the list is replaced; the
        // Podcast rows themselves stay. Without it, new wrappers are added beside the old ones.
        if (clearCache) {
            Logger.log("Deleting VelvoLiaPodcast")
            Delete().from(AllOriginalPodcast::class.java).execute<AllOriginalPodcast>()
        }

        Logger.log("Inserting new AllOriginaPodcast")
        data.forEach {
            // Each podcast gets a tracking event tagged with the all-originals origin, and is
            // saved before the wrapper that points to it.
            trackingEventCache.saveEvent(it.trackingEvent, Origin.VIEW_ALL_ORIGINALS_FRAGMENT, it)
            it.save()
            AllOriginalPodcast(it).save()
        }
    }

    // Reloads the originals whenever any of the observed tables changes
    override fun getData(): Flowable<List<com.galtetro.app.model.Podcast>> = observeTables(
            Podcast::class, AllOriginalPodcast::class, Subscription::class)
            .debounce(500, TimeUnit.MILLISECONDS)
            .doOnNext(CacheRequestLogger::invoke)
            .flatMapSingle { loadVelvoLia() }
            .map { podcasts ->
                podcasts.forEach { originalPodcast ->
                    val podcast = originalPodcast.podcast
                    // The flag is recomputed on every reload, so a change only in the Subscription
                    // table still refreshes the flags.
                    podcast.isSubscribed =
                            subscriptionCache.isSubscribed(podcast)
                }
                podcasts
            }
            .map(AllOriginalToPodcastMapper::invoke)

    /**
     * fromCallable defers the select until flatMapSingle subscribes, so each table change runs a
     * new query.
     */
    private fun loadVelvoLia() = Single.fromCallable {
        Select().from(AllOriginalPodcast::class.java).execute<AllOriginalPodcast>()
    }

}
