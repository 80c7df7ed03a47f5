/*
 * Exposes podcast audio-search results as a stream and replaces or extends them on save. Reads run
 * the select again on each debounced emission from observeTables and return the wrapped Audio
 * objects. Writes store each audio, its tracking event and its join row inside one transaction.
 */
package app.data.audio

import android.content.Context
import app.di.config.TrackingEventCache
import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioSearchInPodcast
import com.galtetro.app.model.Origin
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import datasource.DataSource

class AudioSearchInPodcastCache(
    val context: Context,
    val trackingEventCache: TrackingEventCache
) : DataSource<Audio> {
    override fun getData(): Flowable<List<Audio>> {
        return observeTables(Audio::class, AudioSearchInPodcast::class)
            .debounce(500, TimeUnit.MILLISECONDS)
            .flatMapSingle { Single.fromCallable { getAudioSearches().mapNotNull(AudioSearchInPodcast::audio) } }
    }

    override fun saveData(replace: Boolean, data: List<Audio>) {
        runInTransaction {
            // With replace, all old rows are deleted first, so the saved list becomes the whole
            // result.
            if (replace) getAudioSearches().forEach { it.delete() }
            data.map { AudioSearchInPodcast(it) }.forEach {
                it.audio?.saveAudio(context)
                trackingEventCache.saveEvent(it.audio?.trackingEvent, Origin.SEARCH_AUDIOS_IN_PODCAST_FRAGMENT, it.audio)
                it.save()
            }
        }
    }

    /**
     * Falls back to an empty list when execute returns null.
     */
    private fun getAudioSearches() = Select().from(AudioSearchInPodcast::class.java).execute<AudioSearchInPodcast>() ?: arrayListOf()
}
