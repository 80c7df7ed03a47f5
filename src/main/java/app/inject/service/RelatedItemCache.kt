/*
 * Persists and reloads the mixed list of related podcasts and playlists stored under one related
 * id, using ActiveAndroid queries on the two link tables. saveData writes link rows in one
 * transaction, and getData turns change signals from the watched tables into fresh results of
 * loadRelatedItems. Call setRelatedId before either, since every query and delete filters on
 * relatedId.
 */
package app.inject.service

import android.content.Context
import app.related.RelatedContentItem
import app.subscription.SubscriptionRepository
import app.di.config.TrackingEventCache
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioPlaylistSearch
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Subscription
import com.galtetro.app.related.data.model.RelatedContentPlaylist
import com.galtetro.app.related.data.model.RelatedContentPodcast
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import logging.Logger
import io.reactivex.Flowable
import datasource.DataSource
import java.util.concurrent.TimeUnit

class RelatedItemCache(
        private val context : Context,
        private val subscriptionCache : SubscriptionRepository,
        private val trackingEventCache: TrackingEventCache
) : DataSource<RelatedContentItem> {

    /**
     * Podcast items come first and playlist items after them; a null result from either query just
     * adds nothing.
     */
    fun loadRelatedItems() : List<RelatedContentItem> {
        val elements : ArrayList<RelatedContentItem> = arrayListOf()

        val podcasts = Select()
                .from(RelatedContentPodcast::class.java)
                .where("relatedId=?", relatedId)
                .execute<RelatedContentPodcast>()
        podcasts?.forEach {
            // The subscribed flag comes from the subscription repository on each load, not from
            // the stored row.
            it.podcast.subscribed = subscriptionCache.isSubscribed(it.podcast)

            elements.add(RelatedContentItem().apply { podcast = it })
        }

        val playlists = Select()
                .from(RelatedContentPlaylist::class.java)
                .where("relatedId=?", relatedId)
                .execute<RelatedContentPlaylist>()
        playlists?.forEach {
            elements.add(RelatedContentItem().apply { playlist = it })
        }

        Logger.log("Getting RelatedContentItemEntity elements ${elements.size}")

        return elements
    }

    override fun saveData(clearOld: Boolean, data: List<RelatedContentItem>) {
        runInTransaction {
            // With clearOld false, the new rows are added alongside those already stored for this
            // related id.
            if (clearOld) {
                Logger.log("Deleting RelatedContentItemEntity")
                Delete().from(RelatedContentPodcast::class.java).where("relatedId=?", relatedId).execute<RelatedContentPodcast>()
                Delete().from(RelatedContentPlaylist::class.java).where("relatedId=?", relatedId).execute<RelatedContentPlaylist>()
            }

            Logger.log("Inserting new RelatedContentItemEntity")
            for (it in data) {
                // Inside let, it is the link row; its podcast is saved before the link row that
                // refers to it, and one item may carry both a podcast and a playlist.
                it.podcast?.let {
                    trackingEventCache.saveEvent(it.podcast.trackingEvent, Origin.RELATED_PODCAST_LIST_FRAGMENT, it.podcast)
                    it.podcast.save()
                    it.save()
                }
                it.playlist?.let {
                    it.playlist?.save()
                    it.save()
                }
            }
        }
    }

    /**
     * Debounce waits for 200 ms without change signals, so a save touching many rows gives one
     * reload.
     */
    override fun getData(): Flowable<List<RelatedContentItem>> {

        // Reload all related items whenever one of the watched tables changes
        return observeChanges()
                .debounce(200, TimeUnit.MILLISECONDS)
                .map({ loadRelatedItems() })
    }

    /**
     * Subscription is watched so that subscribed flags refresh when subscriptions change.
     */
    private fun observeChanges(): Flowable<Boolean> {
        return observeTables(RelatedContentPodcast::class,
                RelatedContentPlaylist::class, Subscription::class,
                AudioPlaylist::class, AudioPlaylistSearch::class)
    }

    fun setRelatedId(relatedId : Long) : RelatedItemCache {
        this.relatedId = relatedId
        return this
    }

    /**
     * Stays -1 until setRelatedId is called, and queries made before then filter on that value.
     */
    private var relatedId : Long = -1
}
