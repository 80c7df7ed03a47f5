/*
 * Keeps today's featured audios as a debounced stream read from FeaturedTodayAudio rows and writes
 * new lists back. On replace, the old rows and the tracking events for the featured-today origin
 * are removed before the new events and rows are written.
 */
package app.data.audio

import android.content.Context
import app.di.config.TrackingEventCache
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.model.FeaturedTodayAudio
import com.galtetro.app.model.Origin
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import datasource.DataSource

class FeaturedTodayAudioCache(
    val context: Context,
    private val trackingEventCache: TrackingEventCache
) : DataSource<Audio> {
    override fun getData(): Flowable<List<Audio>> = observeTables(FeaturedTodayAudio::class, Audio::class)
        .debounce(200, TimeUnit.MILLISECONDS)
        .flatMapSingle { fetchFeaturedAudios() }

    fun fetchFeaturedAudios(): Single<List<Audio>> = Single.fromCallable {
        Select().from(FeaturedTodayAudio::class.java).execute<FeaturedTodayAudio>()?.mapNotNull {
            it.audio
        }
    }

    override fun saveData(replace: Boolean, data: List<Audio>) {
        if (replace) {
            Delete().from(FeaturedTodayAudio::class.java).execute<FeaturedTodayAudio>()
            // blockingAwait holds the calling thread until the tracking events are deleted, so
            // that deletion cannot remove the events saved below.
            trackingEventCache.deleteByOriginAsync(Origin.FEATURED_TODAY_FRAGMENT).blockingAwait()
        }
        data.forEach {
            trackingEventCache.saveEvent(it.audio.trackingEvent, Origin.FEATURED_TODAY_FRAGMENT, it.audio)
        }
        data.map { FeaturedTodayAudio(it) }.forEach {
            // Each row and its audio are committed in a separate transaction, one per item.
            runInTransaction {
                it.audio?.saveAudio(context)
                it.save()
            }
        }
    }
}
