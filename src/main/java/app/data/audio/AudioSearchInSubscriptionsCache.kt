/*
 * Holds audio-search results within subscriptions, streamed to readers and rewritten on save. Each
 * debounced emission from observeTables runs the select again and maps the rows to their Audio,
 * dropping rows whose audio is null. saveData writes everything in one transaction and tags the
 * tracking events with the subscriptions search origin.
 */
package app.data.audio

import android.content.Context
import app.di.config.TrackingEventCache
import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioSearchInSubscriptions
import com.galtetro.app.model.Origin
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import datasource.DataSource

class AudioSearchInSubscriptionsCache(
    val context: Context,
    val trackingEventCache: TrackingEventCache
) : DataSource<Audio> {
    override fun getData(): Flowable<List<Audio>> {
        return observeTables(Audio::class, AudioSearchInSubscriptions::class)
            .debounce(500, TimeUnit.MILLISECONDS)
            .flatMapSingle { Single.fromCallable { getAudioSearches().mapNotNull(AudioSearchInSubscriptions::audio) } }
    }

    override fun saveData(replace: Boolean, data: List<Audio>) {
        runInTransaction {
            // Replace clears every existing row first, so only the new list remains after the
            // transaction; otherwise the new rows are appended.
            if (replace) getAudioSearches().forEach { it.delete() }
            data.map { AudioSearchInSubscriptions(it) }.forEach {
                it.audio?.saveAudio(context)
                trackingEventCache.saveEvent(
                    it.audio?.trackingEvent,
                    Origin.SEARCH_AUDIOS_IN_SUBSCRIPTIONS,
                    it.audio
                )
                it.save()
            }
        }
    }

    private fun getAudioSearches() = Select().from(AudioSearchInSubscriptions::class.java).execute<AudioSearchInSubscriptions>() ?: arrayListOf()
}
