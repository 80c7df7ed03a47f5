/*
 * Caches audio subscriptions in the local database and exposes them as a reactive stream of Audio
 * items. saveData writes each audio, its tracking event and a subscription row inside one
 * transaction, and can first clear the stored subscriptions and this origin's tracking events.
 * getData re-queries whenever the subscription or audio tables change, then maps the subscriptions
 * to their audio. The filters and origin properties are read when a query or save runs, so they
 * should be set before those calls.
 */
package app.subscription

import android.content.Context
import app.di.config.TrackingEventCache
import filter.FilterHelper
import com.activeandroid.query.Select
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterType
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioSubscription
import com.galtetro.app.model.Origin
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import io.reactivex.Single
import datasource.DataSource
import java.util.concurrent.TimeUnit

class AudioSubscriptionRepository(val context: Context, val trackingEventCache: TrackingEventCache) : DataSource<Audio> {

    /**
     * Returns each subscription's audio, keeping the order of the input list.
     */
    private object AudioSubscriptionToAudioMapper {
        operator fun invoke(subscriptions: List<AudioSubscription>) = subscriptions.map { it.audio }
    }

    var filters: List<Filter> = ArrayList()

    var origin = Origin.NEW_AUDIOS_FRAGMENT

    private fun queryAudioSubscriptions(): List<AudioSubscription> {
        // True only when the READ_FILTER selection's id parses to the integer 1; a missing or
        // non-numeric id gives false, and then every subscription is returned.
        val filterRead = FilterHelper.getSelectedItemId(FilterType.READ_FILTER, filters)?.toIntOrNull() == 1
        // A null result from execute is turned into an empty list, so callers never get null.
        val subscriptions = Select().from(AudioSubscription::class.java).execute<AudioSubscription>()?.toList() ?: emptyList()
        return when {
            // Keeps only subscriptions whose audio has unread equal to 1.
            filterRead -> subscriptions.filter { it.audio.unread == 1 }
            else -> subscriptions
        }
    }

    /**
     * The query is deferred until subscription, so each subscribe runs it again with the filters
     * current at that moment.
     */
    fun getAllAudioSubscriptions() = Single.fromCallable { queryAudioSubscriptions() }

    override fun saveData(clearBeforeSave: Boolean, data: List<Audio>) {
        // The deletes run synchronously and the tracking delete is awaited with blockingAwait, so they
        // finish inside the transaction before the new rows are written.
        runInTransaction {
            if (clearBeforeSave) {
                Select().from(AudioSubscription::class.java)
                    .execute<AudioSubscription>()
                    ?.onEach { it.delete() }
                // Only tracking events stored under the current origin are removed; events for
                // other origins stay.
                trackingEventCache.deleteByOriginAsync(origin).blockingAwait()
            }
            data.forEach {
                trackingEventCache.saveEvent(it.trackingEvent, origin, it.audio)
                it.saveAudio(context, false, null)
                // The unread flag is copied from the item onto the subscription row before saving.
                AudioSubscription(it)
                    .apply { unread = it.unread }
                    .save()
            }
        }
    }

    /**
     * A debounce of 500 ms turns a burst of table notifications, such as one per row written by
     * saveData, into a single query once 500 ms pass with no new change.
     */
    override fun getData() = observeTables(AudioSubscription::class, Audio::class)
        .debounce(500, TimeUnit.MILLISECONDS)
        .flatMapSingle { getAllAudioSubscriptions() }
        .map { AudioSubscriptionToAudioMapper(it) }

}
