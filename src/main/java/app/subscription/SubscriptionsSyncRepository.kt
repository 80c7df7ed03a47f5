/*
 * Persists the subscription screen's data and streams it back. saveData writes a list's
 * Subscription items and recommended Podcast items in one transaction. With syncRemote, it first
 * makes local storage match that list by removing recommendations, unlisted subscriptions with
 * their dependent rows, and the screen's tracking events. getData watches the Subscription and
 * Podcast tables and reloads non-deleted subscriptions plus recommended podcasts into a
 * BehaviorProcessor, so late subscribers get the latest list, and refresh replays it.
 */
package app.subscription

import app.di.config.TrackingEventCache
import app.home.recommendation.PodcastHomeItem
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.AudioSubscription
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRecommendedSubscriptions
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.EvteTo
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import logging.Logger.Companion.log
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import datasource.DataSource
import java.util.concurrent.TimeUnit

open class SubscriptionsSyncRepository(
    private val subscriptionsCache: SubscriptionRepository,
    private val trackingEventCache: TrackingEventCache
) : DataSource<PodcastHomeItem> {

    /**
     * Holds the last loaded list; it is shared by every Flowable returned from getData and
     * replayed by refresh.
     */
    private val processor: BehaviorProcessor<List<PodcastHomeItem>> = BehaviorProcessor.create()

    private var disposable: Disposable? = null

    override fun getData(item: PodcastHomeItem): Flowable<List<PodcastHomeItem>> {
        return super.getData(item)
    }

    override fun saveData(syncRemote: Boolean, data: List<PodcastHomeItem>) {
        runInTransaction {
            val subscriptions = data.filterIsInstance<Subscription>()
            val recommendPodcasts = data.filterIsInstance<Podcast>()
            log("Select before ${Select().from(EvteTo::class.java).execute<EvteTo>()}")
            if (syncRemote) {
                syncSubscriptions(subscriptions)
                // Old events for this origin are removed before updateSubscriptions saves the
                // incoming ones, so a remote sync replaces them rather than adding to them;
                // blockingAwait makes the deletion finish first.
                trackingEventCache.deleteByOriginAsync(Origin.SUBSCRIPTIONS_PODCAST_FRAGMENT).blockingAwait()
            }
            log("Select after ${Select().from(EvteTo::class.java).execute<EvteTo>()}")
            updateSubscriptions(subscriptions)
            log("Select after after ${Select().from(EvteTo::class.java).execute<EvteTo>()}")
            saveRecommendedPodcasts(recommendPodcasts)
        }
    }

    private fun syncSubscriptions(subscriptions: List<Subscription>) {
        // Recommendations are cleared here and rebuilt later by saveRecommendedPodcasts in the
        // same transaction.
        Delete().from(PodcastRecommendedSubscriptions::class.java).execute<PodcastRecommendedSubscriptions>()
        ActiveAndroid.clearCache()
        deleteUnlistedSubscriptions(subscriptions)
        deleteRemovedPodcasts()
    }

    private fun deleteUnlistedSubscriptions(subscriptions: List<Subscription>) {
        val query = loadSubscriptions()
        query?.let {
            for (subscription in query) {
                // Matching uses List.contains, so it depends on Subscription's equality; dependent
                // EvteTo and AudioSubscription rows are deleted before the subscription itself.
                if (!subscriptions.contains(subscription)) {
                    Delete().from(EvteTo::class.java)
                        .where("subscription =? ", subscription.id)
                        .execute<EvteTo>()
                    Delete().from(AudioSubscription::class.java)
                        .where("subscription =? ", subscription.id)
                        .execute<AudioSubscription>()
                    subscription.delete()
                }
            }
        }
    }

    private fun deleteRemovedPodcasts() {
        val query = Select().from(Subscription::class.java).execute<Subscription>()
        query?.let {
            for (subscription in query) {
                // This query, unlike loadSubscriptions, includes rows flagged deleted; only those
                // that still have a podcast are passed, by podcast id, to
                // Subscription.deleteIfExists.
                if (subscription.isDeleted && subscription.podcast != null)
                    Subscription.deleteIfExists(subscription.podcast.id)
            }
        }
    }

    private fun updateSubscriptions(subscriptions: List<Subscription>) {
        for (subscription in subscriptions) {
            // The existing EvteTo row for this subscription id is looked up first so it can be
            // pointed at the saved subscription afterwards.
            val download = Select()
                .from(EvteTo::class.java)
                .where("subscriptionId=?", subscription.getSubscriptionId())
                .executeSingle<EvteTo>()
            subscription.podcast?.let {
                trackingEventCache.saveEvent(it.trackingEvent, Origin.SUBSCRIPTIONS_PODCAST_FRAGMENT, it)
                it.save()
                // updateValue is copied only when positive: 3 sets the subscription's value to 3,
                // while 0 leaves its stored value unchanged.
                if (it.updateValue > 0) {
                    subscription.setUpdatevalue(it.updateValue)
                }
            }
            subscription.save()
            download?.apply {
                _subscription = subscription
                if (download != null) {
                    download.save()
                }
            }
        }
    }

    private fun saveRecommendedPodcasts(podcasts: List<Podcast>) {
        for (podcast in podcasts) {
            trackingEventCache.saveEvent(podcast.trackingEvent, Origin.SUBSCRIPTIONS_PODCAST_FRAGMENT, podcast)
            podcast.save()
            PodcastRecommendedSubscriptions(podcast).save()
        }
    }

    private fun loadSubscriptions(): MutableList<Subscription>? {
        return Select().from(Subscription::class.java).where("deleted=?", false).execute<Subscription>()
    }

    private fun loadRecommendedPodcasts(): List<Podcast> {
        return Select().from(PodcastRecommendedSubscriptions::class.java).execute<PodcastRecommendedSubscriptions>()
            ?.mapNotNull { it.podcast }
            ?: emptyList()
    }

    override fun getData(): Flowable<List<PodcastHomeItem>> {
        disposable?.dispose()
        disposable = observeTables(Subscription::class, Podcast::class)
            .map {
                // Subscriptions come first in the list, then recommended podcasts.
                loadSubscriptions()?.plus(loadRecommendedPodcasts()) as List<PodcastHomeItem>
            }
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {
                processor.onNext(it)
            }
        // Ending or cancelling any returned Flowable disposes the shared table observation, which
        // stops updates for other collectors until getData is called again.
        return Flowable.fromPublisher(processor).doFinally { disposable?.dispose() }
            .map {
                // Subscribed flags are recomputed from the shared repository on every emission,
                // including ones replayed by refresh.
                it.filter { it.podcast != null }.forEach {
                    it.podcast?.let { podcast ->
                        podcast.isSubscribed = subscriptionsCache.isSubscribed(podcast)
                    }
                }
                it
            }
    }

    fun refresh() {
        // Does nothing before the first load; otherwise the same list passes through getData's map
        // again.
        processor.value?.let { processor.onNext(it) }
    }
}
