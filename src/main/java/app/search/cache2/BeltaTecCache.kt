/*
 * Caches podcast search results in ActiveAndroid tables and exposes them as a Flowable that
 * re-runs its query on each emission of observeTables over the Subscription, BeltaTec and
 * AudioBookSearch tables. The mutable category, audioBook and origin fields, set through the
 * chaining setters, decide which table and rows getData reads, clearData deletes and storePodcasts
 * writes, so they should be set before those calls. Each emitted podcast carries an isSubscribed
 * flag. saveData can first wipe the matching rows and the tracking events for the current origin,
 * then stores the new list.
 */
package app.search.cache2

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.data.search.cache.AudioBookSearch
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.BeltaTec
import com.galtetro.app.model.Subscription
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import com.galtetro.core.user.UserPreferences
import app.listing.PodcastHolder
import app.subscription.SubscriptionRepository
import app.di.config.TrackingEventCache
import io.reactivex.Flowable
import datasource.DataSource

class BeltaTecCache(
        private val subscriptionsCache: SubscriptionRepository,
        private val trackingEventCache: TrackingEventCache,
        private val userPreferences: UserPreferences
) : DataSource<Podcast> {

    private var category: Category? = null
    private var audioBook = false
    private var origin = Origin.EXPLORE_PODCAST_FRAGMENT

    /**
     * When the stream completes, errors or is disposed, doFinally deletes the rows for the current
     * category and audioBook state unless isNewSearchFlowAbTest is on.
     */
    override fun getData(): Flowable<List<Podcast>> {
        return observeTables(Subscription::class, BeltaTec::class, AudioBookSearch::class)
                .map {
                    // A set category takes priority over the audiobook flag: category results are
                    // always read from BeltaTec.
                    if (category == null) {
                        if (!audioBook) {
                            // With no category set, this unfiltered select returns every BeltaTec
                            // row, including rows stored with a categoryId.
                            Select().from(BeltaTec::class.java).execute<BeltaTec>()
                        } else {
                            Select().from(AudioBookSearch::class.java).execute<AudioBookSearch>()
                        }
                    } else {
                        Select().from(BeltaTec::class.java)
                                .where("categoryId=?", category!!.id)
                                .execute<BeltaTec>()
                    }
                }
                .map { beltaTec: List<PodcastHolder> ->
                    beltaTec.mapNotNull { podcast -> podcast.podcast }
                            .apply {
                                // isSubscribed is first taken from the repository; markSubscribed
                                // in doOnNext then only sets it to true for podcasts matching a
                                // non-deleted Subscription row, never back to false.
                                forEach { podcast -> podcast.isSubscribed = subscriptionsCache.isSubscribed(podcast) }
                            }
                }
                .doOnNext { podcasts: List<Podcast> -> markSubscribed(podcasts) }
                .doFinally { if (!userPreferences.isNewSearchFlowAbTest) clearData() }
    }

    override fun saveData(clearCache: Boolean, data: List<Podcast>) {
        if (clearCache) {
            clearData()
            // blockingAwait waits for the tracking events of origin to be deleted before
            // storePodcasts saves new ones, so that delete cannot remove the events just written.
            trackingEventCache.deleteByOriginAsync(origin).blockingAwait()
        }
        storePodcasts(data)
    }

    fun setCategory(category: Category): BeltaTecCache {
        this.category = category
        return this
    }

    fun setAudioBook(audioBook: Boolean): BeltaTecCache {
        this.audioBook = audioBook
        return this
    }

    /**
     * Sets isSubscribed only on the first podcast in the list whose id matches a subscribed
     * podcast; for ids [7, 7] and a subscription to 7, only the first entry is marked.
     */
    private fun markSubscribed(podcasts: List<Podcast>) {
        Select()
                .from(Subscription::class.java)
                .where("deleted=?", false)
                .execute<Subscription>()
                ?.let { subscriptionList ->
                    subscriptionList
                            .mapNotNull { it.podcast }
                            .forEach { subscription ->
                                podcasts.firstOrNull { it.id == subscription.id }
                                        ?.isSubscribed = true
                            }
                }
    }

    fun setOrigin(origin: Origin): BeltaTecCache {
        this.origin = origin
        return this
    }

    /**
     * Deletes, in one transaction, the same row set getData reads: a set category removes only its
     * rows, otherwise audioBook chooses between wiping all BeltaTec rows and all AudioBookSearch
     * rows.
     */
    fun clearData() {
        runInTransaction {
            if (category != null) {
                Delete().from(BeltaTec::class.java)
                        .where("categoryId=?", category!!.id)
                        .execute<BeltaTec>()
            } else if (!audioBook) {
                Delete().from(BeltaTec::class.java).execute<BeltaTec>()
            } else {
                Delete().from(AudioBookSearch::class.java).execute<AudioBookSearch>()
            }
        }
    }

    fun storePodcasts(entries: List<Podcast>) {
        runInTransaction {
            // Subscription flags are set on the entries before each podcast is saved.
            markSubscribed(entries)
            entries.forEach { podcast ->
                trackingEventCache.saveEvent(podcast.trackingEvent, origin, podcast)
                podcast.save()
                // Same table choice as getData: a set category writes to BeltaTec even when
                // audioBook is true, and tags the row with categoryId.
                if (category != null || !audioBook) {
                    BeltaTec(podcast).apply {
                        this@BeltaTecCache.category?.let { category ->
                            this.categoryId = category.id
                        }
                        save()
                    }
                } else {
                    AudioBookSearch(podcast).save()
                }
            }
        }
    }

    companion object
}
