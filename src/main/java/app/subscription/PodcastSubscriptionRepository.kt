/*
 * Stores and streams the podcasts that belong to one topic category, linked through TopicPodcast
 * rows. saveData writes the podcasts and their tracking events under a fixed origin inside one
 * transaction, and also writes link rows when topicCategory is set. getData re-reads the linked
 * podcasts whenever the podcast, link or subscription tables change, then marks each podcast's
 * subscribed state. topicCategory should be set before both calls, because both filter on its id.
 */
package app.subscription

import app.di.config.TrackingEventCache
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.TopicCategory
import com.galtetro.app.model.TopicPodcast
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import io.reactivex.Flowable
import datasource.DataSource
import java.util.concurrent.TimeUnit

class PodcastSubscriptionRepository(
        private val subscriptionsCache: SubscriptionRepository,
        private val trackingEventCache: TrackingEventCache
) : DataSource<Podcast> {

    /**
     * When this is null, the queries bind a null id and saveData writes no link rows.
     */
    var topicCategory: TopicCategory? = null

    // The first emission after subscribing is not debounced
    private var initialLoad = true

    private fun queryTopicPodcasts() = Select()
            .from(TopicPodcast::class.java)
            .where("topicCategory=?", topicCategory?.id)
            .execute<TopicPodcast>()
            ?.map { it.podcast }
            ?: emptyList()

    /**
     * Sets subscribed to true on the first podcast in the list whose id matches a non-deleted
     * subscription. It never sets the flag to false.
     */
    private fun markSubscribedPodcasts(it: List<Podcast>) = Select()
            .from(Subscription::class.java)
            .where("deleted=?", false)
            .execute<Subscription>()
            .orEmpty()
            .mapNotNull { it.podcast }
            .forEach { subscriptionPodcast ->
                it.firstOrNull { it.id == subscriptionPodcast.id }?.subscribed = true
            }

    override fun saveData(clearBeforeSave: Boolean, data: List<Podcast>) {
        runInTransaction {
            if (clearBeforeSave) {
                // Removes only this category's link rows; the podcast rows themselves remain.
                Delete()
                        .from(TopicPodcast::class.java)
                        .where("topicCategory=?", topicCategory?.id)
                        .execute<TopicPodcast>()
                trackingEventCache.deleteByOriginAsync(Origin.TOPIC_SUBSCRIPTION_PORCAST_FRAGMENT).blockingAwait()
            }
            data.forEach {
                trackingEventCache.saveEvent(it.trackingEvent, Origin.TOPIC_SUBSCRIPTION_PORCAST_FRAGMENT, it)
                it.save()
                topicCategory?.let { topicCategory ->
                    TopicPodcast(topicCategory, it).save()
                }
            }
        }
    }

    override fun getData(): Flowable<List<Podcast>> {
        // Resetting the flag makes the first list after a new subscription arrive without delay.
        initialLoad = true
        return observeTables(Podcast::class, TopicPodcast::class, Subscription::class)
            .switchMap {
                // The query runs right away when the notification arrives; only the emission of
                // its result is delayed.
                queryTopicPodcasts()
                        .let {
                            when {
                                // initialLoad belongs to the instance, so every getData stream of
                                // this repository reads and changes the same flag.
                                initialLoad -> {
                                    initialLoad = false
                                    Flowable.just(it)
                                }
                                else -> Flowable.just(it).delay(1, TimeUnit.SECONDS)
                            }
                        }
            }
            .doOnNext { markSubscribedPodcasts(it) }
            .map { list ->
                list.onEach { it.setSubscribed(subscriptionsCache.isSubscribed(it)) }
            }
    }
}
