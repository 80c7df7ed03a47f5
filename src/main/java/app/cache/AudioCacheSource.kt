/*
 * Caches audio search results in the local database and streams them back reactively. getData
 * watches the Audio and AudioPlusSearch tables, waits for 200 ms without further changes, then
 * reloads every AudioPlusSearch row and unwraps its audio. saveData writes, inside one
 * transaction, each audio together with its tracking event and a wrapping search row.
 */
package app.cache

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlusSearch
import com.galtetro.app.model.Origin
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import app.di.config.TrackingEventCache
import io.reactivex.Flowable
import io.reactivex.Single
import datasource.DataSource
import java.util.concurrent.TimeUnit

class AudioCacheSource(private val trackingEventCache: TrackingEventCache) :
  DataSource<Audio> {

  /**
   * Origin passed with every tracking event saved by this source.
   */
  val origin: Origin = Origin.AUDIOS_PLUS_CACHE

  override fun getData(): Flowable<List<Audio>> {
    return observeTables(Audio::class, AudioPlusSearch::class)
      .debounce(200, TimeUnit.MILLISECONDS)
      .flatMapSingle { loadAudioPlusSearches() }
      .map { items -> items.map { it.audio } }
  }

  override fun saveData(clear: Boolean, data: List<Audio>) {
    runInTransaction {
      if (clear) {
        // Only the search wrapper rows are deleted here; no Audio rows are removed.
        Delete().from(AudioPlusSearch::class.java).execute<AudioPlusSearch>()
      }
      for (i in data) {
        trackingEventCache.saveEvent(i.trackingEvent, origin, i)
        i.save()
        AudioPlusSearch(i).save()
      }
    }
  }

  private fun loadAudioPlusSearches(): Single<MutableList<AudioPlusSearch>> =
    Single.fromCallable { queryAudioPlusSearches() }

  private fun queryAudioPlusSearches() =
    Select().from(AudioPlusSearch::class.java).execute<AudioPlusSearch>()
}
