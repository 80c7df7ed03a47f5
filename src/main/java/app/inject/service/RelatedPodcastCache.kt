/*
 * Caches the podcasts shown for one related-content entry, saving each Podcast with a
 * RelatedContentPodcast link row built from the values copied in bind. saveData also records each
 * podcast's tracking event, and getData reloads the link rows after table changes and sets each
 * podcast's subscribed flag from the subscription repository before emitting. Call bind first,
 * because deletes, inserts and queries all use the bound fields.
 */
package app.inject.service

import android.content.Context
import app.subscription.SubscriptionRepository
import app.di.config.TrackingEventCache
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.related.data.model.RelatedContentPodcast
import com.galtetro.app.related.presentation.model.RelatedPodcastVo
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import logging.Logger
import io.reactivex.Flowable
import io.reactivex.Single
import datasource.DataSource
import java.util.concurrent.TimeUnit

class RelatedPodcastCache(
        private val context : Context,
        private val subscriptionCache : SubscriptionRepository,
        private val trackingEventCache: TrackingEventCache
) : DataSource<Podcast> {

    /**
     * Every write, including the optional delete, happens inside one transaction.
     */
    override fun saveData(clearOld: Boolean, data: List<Podcast>) {
        runInTransaction {
            if (clearOld) {
                Logger.log("Deleting RelatedContentPodcast")
                // Only rows for the bound contentId and relatedId are removed, leaving other
                // content under the same related id.
                Delete().from(RelatedContentPodcast::class.java).where("contentId=? AND relatedId=?", contentId, relatedId).execute<RelatedContentPodcast>()
            }

            Logger.log("Inserting new RelatedContentPodcast")
            for (it in data) {
                // The tracking event is stored with the related-podcast-list origin before the
                // podcast and its link row are saved.
                trackingEventCache.saveEvent(it.trackingEvent, Origin.RELATED_PODCAST_LIST_FRAGMENT, it)
                it.save()
                RelatedContentPodcast(it, name, contentId, relatedId, position, contentType).save()
            }
        }
    }

    /**
     * contentType takes the value object's url, and relatedId takes its relatedPodcastId.
     */
    fun bind(relatedPodcastVo: RelatedPodcastVo) {
        contentId = relatedPodcastVo.id
        contentType = relatedPodcastVo.url
        name = relatedPodcastVo.name
        relatedId = relatedPodcastVo.relatedPodcastId
        position = relatedPodcastVo.position
    }

    override fun getData(): Flowable<List<Podcast>> {
        // Subscription is watched along with the link table, so a subscribe or unsubscribe
        // re-emits the list with updated flags.
        return observeTables(RelatedContentPodcast::class, Subscription::class)
                .debounce(200, TimeUnit.MILLISECONDS)
                .doOnNext{
                    Logger.log("Requesting All RelatedContentPodcast from cache")
                }
                .flatMapSingle { loadPodcasts() }
                // Refresh the subscription state of every podcast before emitting
                .map { it.map({it.podcast.subscribed = subscriptionCache.isSubscribed(it.podcast); it}); it }
                .map { it.map({it.podcast}) }
    }

    // Filters by content id only when one has been bound
    private fun loadPodcasts(): Single<List<RelatedContentPodcast>> {
        return Single.fromCallable {
            if (contentId != null)
                Select()
                    .from(RelatedContentPodcast::class.java)
                    .where("contentId=? AND relatedId=?", contentId, relatedId)
                    .execute<RelatedContentPodcast>()
            else
                Select()
                    .from(RelatedContentPodcast::class.java)
                    .where("relatedId=?", relatedId)
                    .execute<RelatedContentPodcast>()
        }
    }

    /**
     * All null until bind, and loadPodcasts then takes the relatedId-only branch with a null id.
     */
    private var contentId : String? = null
    private var contentType : String? = null
    private var name : String? = null
    private var relatedId : Long? = null
    private var position : Int? = null
}
