/*
 * Caches audiobook carousel items in ActiveAndroid tables and streams them back as lists. getData
 * re-reads every item whenever the Subscription or Podcast tables change. The debounce before each
 * read depends on the SDK level and on whether invalidate was called, and each loaded carousel's
 * podcast is marked with its current subscription state. saveData optionally wipes the carousel
 * tables, then writes the child rows (category, podcast, carousel) before the items that refer to
 * them. An item that fails to save is logged and reported without stopping the rest.
 */
package app.audiobook.cache

import android.os.Build
import app.data.audio.deleteAll
import app.di.config.TrackingEventCache
import app.subscription.SubscriptionRepository
import com.activeandroid.query.Select
import com.galtetro.app.audiobook.data.model.AudioBookCarousel
import com.galtetro.app.audiobook.data.model.AudioBookCarouselItemEntity
import com.galtetro.app.audiobook.data.model.CategoryAudioBookCarousel
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.util.observeTables
import crash.CrashReporter
import datasource.DataSource
import io.reactivex.Flowable
import logging.Logger
import java.util.concurrent.TimeUnit

/**
 * Cache requests for [AudioBookCarousel] using ActiveAndroid.
 */
class AudioBookCarouselRepository(
    private val subscriptionsCache: SubscriptionRepository,
    private val trackingEventCache: TrackingEventCache
) : DataSource<AudioBookCarouselItemEntity> {

    private var refreshed: Boolean = false

    fun invalidate() {
        // Only getDebounceMillis reads this flag, and it runs once when getData builds its stream,
        // so the longer debounce applies to streams created afterwards, not to ones already
        // returned.
        refreshed = true
    }

    override fun getData(): Flowable<List<AudioBookCarouselItemEntity>> {
        return observeChanges()
            .debounce(getDebounceMillis(), TimeUnit.MILLISECONDS)
            .map { loadCarousels() }
    }

    /**
     * Load the Carousels data
     */
    private fun loadCarousels(): List<AudioBookCarouselItemEntity> {
        // execute may yield null; the loop below is then skipped and an empty list is returned.
        val items = Select()
            .from(AudioBookCarouselItemEntity::class.java)
            .errorCallback { logLoadError(it) }
            .execute<AudioBookCarouselItemEntity>()

        // extract carousels
        items
            ?.mapNotNull { entity -> entity.audioBookCarousel }
            ?.forEach { carousel ->
                // load subscriptions for each carousel
                carousel.podcast?.run {
                    // Mutates the podcast held by the loaded entity, so the returned items carry
                    // the subscription flag without a separate lookup.
                    isSubscribed = subscriptionsCache.isSubscribed(this)
                }
            }
        return items.orEmpty()
    }

    override fun saveData(reinsert: Boolean, data: List<AudioBookCarouselItemEntity>) {
        if (reinsert) {
            clearTables()
        }
        // Category carousels without a category are dropped here, so neither their category nor
        // their carousel row is written.
        data.mapNotNull { entity -> entity.categoryAudioBookCarousel }
            .filter { it.category != null }
            .forEach { saveCategoryCarousel(it) }

        data.mapNotNull { entity -> entity.audioBookCarousel }
            .forEach { carousel ->
                carousel.podcast?.let { podcast ->
                    trackingEventCache.saveEvent(podcast.trackingEvent, Origin.HOME_AUDIO_BOOK_CAROUSEL, podcast)
                    // Carousels without a podcast get no tracking event and are not saved here,
                    // though their item is still saved below.
                    saveCarousel(carousel)
                }
            }

        // Items are saved last so their child rows already exist; a failing item is logged and
        // reported and the loop moves on.
        data.forEach {
            try {
                it.save()
            } catch (e: Exception) {
                Logger.error(e, "The item couldn't be save")
                CrashReporter.report(e)
            }
        }
    }

    /** Save the carousel's podcast, then the carousel */
    private fun saveCarousel(carousel: AudioBookCarousel) {
        carousel.podcast?.run {
            save()
            carousel.save()
        }
    }

    private fun saveCategoryCarousel(carousel: CategoryAudioBookCarousel) {
        carousel.category?.run {
            save()
            carousel.save()
        }
    }

    /**
     * Clear old tables, keep subscriptions data
     */
    private fun clearTables() {
        // Podcast and category rows are not in this list, so a reinsert leaves them in place.
        val tables = listOf(
            AudioBookCarouselItemEntity::class.java,
            AudioBookCarousel::class.java,
            CategoryAudioBookCarousel::class.java
        )
        for (table in tables) {
            table.deleteAll()
        }
    }

    /**
     * Trigger data updates when [Subscription] or Podcast change.
     */
    private fun observeChanges(): Flowable<Boolean> = observeTables(Subscription::class, Podcast::class)

    private fun getDebounceMillis(): Long {
        // Worked values: with refreshed set, 500 + 1500 = 2000 ms on any SDK; otherwise 1500 ms up
        // to and including Q, and 500 ms above it.
        val beforeAndroidQ = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
        val baseTime = if (beforeAndroidQ || refreshed) 1500L else 500L
        return (if (refreshed) 500L else 0L) + baseTime
    }

    /**
     * Log loading errors to [Logger].
     */
    private fun logLoadError(exception: Exception) = Logger.error(exception, "Error loading AudioBook Carousel")
}
