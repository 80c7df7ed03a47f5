/*
 * Caches podcasts for audiobook lists and tags each saved row with the filter value and book bisac
 * id set through withFilter. getData watches the Podcast, AudioBookPodcastEntity and Subscription
 * tables and waits 500 ms after the last change. It then re-queries the entity rows that match the
 * current filter state, sets each podcast's subscription flag and emits the podcasts. Because
 * withFilter changes fields shared by the whole instance, it must be called before saveData so the
 * rows are tagged, and its values apply to every later query on that instance.
 */
package app.audiobook.cache

import android.content.Context
import app.di.config.TrackingEventCache
import app.subscription.SubscriptionRepository
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.audiobook.data.model.AudioBookPodcastEntity
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.util.observeTables
import datasource.DataSource
import io.reactivex.Flowable
import io.reactivex.Single
import logging.Logger
import java.util.concurrent.TimeUnit

class AudioBookPodcastRepository(
        private val context: Context,
        private val subscriptionCache: SubscriptionRepository,
        private val trackingEventCache: TrackingEventCache) : DataSource<Podcast> {

    private var filterValue: String? = null
    private var bookBisacId: Long? = null

    override fun getData(): Flowable<List<Podcast>> {

        return observeTables(Podcast::class, AudioBookPodcastEntity::class, Subscription::class)
                .debounce(500, TimeUnit.MILLISECONDS)
                .doOnNext { Logger.debug("Requesting All Audio book podcast from cache") }
                .flatMapSingle { deferredPodcasts() }
                .map { list: List<AudioBookPodcastEntity> ->
                    for (podcastEntity in list) {
                        // The flag is written onto the podcast object inside the entity, so the
                        // following map emits podcasts that already carry it.
                        podcastEntity.podcast.isSubscribed = subscriptionCache.isSubscribed(podcastEntity.podcast)
                    }
                    list
                }
                .map { list -> list.map { it.podcast } }
    }

    override fun getData(model: Podcast): Flowable<List<Podcast>> {
        return super.getData(model)
    }

    /**
     * Returns the same instance for chaining; the query reads these fields only when it runs, so a
     * change takes effect at the next table emission.
     */
    fun withFilter(filterValue: String?, bookBisacId: Long?): AudioBookPodcastRepository {
        this.filterValue = filterValue
        this.bookBisacId = bookBisacId
        return this
    }

    override fun saveData(reinsert: Boolean, data: List<Podcast>) {
        if (reinsert) {
            Logger.debug("Deleting AudioBookPodcastEntity")
            // Only the entity rows are removed; Podcast rows saved earlier stay in their table.
            Delete().from(AudioBookPodcastEntity::class.java).execute<AudioBookPodcastEntity>()
        }

        Logger.debug("Inserting new AudioBookPodcastEntity")
        for (podcast in data) {
            trackingEventCache.saveEvent(podcast.trackingEvent, Origin.AUDIO_BOOK_LIST_FRAGMENT, podcast)
            podcast.save()
            // Each entity stores the filter state current at save time, which is what
            // deferredPodcasts later matches against.
            AudioBookPodcastEntity(podcast, filterValue, bookBisacId).save()
        }
    }

    private fun deferredPodcasts(): Single<List<AudioBookPodcastEntity>> {
        // For example, a bookBisacId of 12 gives the clause bookbisac=12.
        val bookBisacValue: String = bookBisacId?.let { "bookbisac=$it" } ?: ""
        val orderByValue: String = filterValue?.let { "orderBookBisac=?" } ?: ""

        return Single.fromCallable {
            when {
                // With both values set, rows are narrowed by bisac id in SQL and then by order in
                // memory. A filterValue alone goes into SQL as a bound argument, and with neither
                // set every row is returned.
                bookBisacId != null && filterValue != null -> {
                    Select().from(AudioBookPodcastEntity::class.java)
                            .where(bookBisacValue)
                            .execute<AudioBookPodcastEntity>()
                            .filter { audioBookPodcast: AudioBookPodcastEntity -> audioBookPodcast.order.equals(filterValue) }
                }
                bookBisacId != null -> {
                    Select().from(AudioBookPodcastEntity::class.java)
                            .where(bookBisacValue)
                            .execute<AudioBookPodcastEntity>()
                }
                filterValue != null -> {
                    Select().from(AudioBookPodcastEntity::class.java)
                            .where(orderByValue, filterValue)
                            .execute<AudioBookPodcastEntity>()
                }
                else -> {
                    Select().from(AudioBookPodcastEntity::class.java)
                            .execute<AudioBookPodcastEntity>()
                }
            }
        }
    }
}
