/*
 * Caches surprise-me audios per topic. getData re-queries the current topic's SurpriseMeAudio rows
 * whenever the Audio table changes, after 500 ms without further changes, and logs each result.
 * saveData logs the batch and optionally clears that topic's rows and the tracking events saved
 * under SURPRISE_AUDIOS_FRAGMENT. It then stores each audio with its tracking event, followed by
 * the surprise row, all in one transaction.
 */
package app.cache

import android.content.Context
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import app.di.config.TrackingEventCache
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin
import com.galtetro.app.model.SurpriseMeAudio
import com.galtetro.app.model.Topic
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import app.ext.logForEach
import logging.Logger
import io.reactivex.Flowable
import datasource.DataSource
import java.util.concurrent.TimeUnit

class SurpriseMeCacheSource(
  val context: Context,
  val trackingEventCache: TrackingEventCache
) : DataSource<SurpriseMeAudio> {
  /**
   * Must be set before getData emits or saveData runs, since both read it; otherwise an
   * UninitializedPropertyAccessException is thrown.
   */
  lateinit var topic: Topic

  override fun getData(): Flowable<List<SurpriseMeAudio>> {
    return observeTables(Audio::class)
        .debounce(500, TimeUnit.MILLISECONDS)
        .map {
          val data = Select()
              .from(SurpriseMeAudio::class.java)
              .where("topic=?", topic.id)
              .execute<SurpriseMeAudio>()
          Logger.debug("Get Data -> topic selected -> ${topic.name}")
          data?.logForEach {
            "name -> ${it.topic.name} audio -> ${it.audio.title}"
          }
          data
        }
  }

  override fun saveData(clear: Boolean, data: List<SurpriseMeAudio>) {
    runInTransaction {
      // Failures are logged and rethrown.
      try {
        Logger.debug("Save Data topic selected -> ${topic.name}")
        data.logForEach {
          "name -> ${it.topic.name} audio -> ${it.audio.title}"
        }
        if (clear) {
          Delete().from(SurpriseMeAudio::class.java).where("topic=?", topic.id).execute<SurpriseMeAudio>()
          // Waits for the deletion to finish before the loop below saves new events for the same
          // origin.
          trackingEventCache.deleteByOriginAsync(Origin.SURPRISE_AUDIOS_FRAGMENT)
              .blockingAwait()
        }
        for (surprise in data) {
          trackingEventCache.saveEvent(
              surprise.audio.trackingEvent,
              Origin.SURPRISE_AUDIOS_FRAGMENT,
              surprise.audio
          )
          surprise.audio.saveAudio(context)
          surprise.save()
        }
      } catch (e: Exception) {
        Logger.error(e, "An error has ocurred when try to save surprise data")
        throw e
      }
    }
  }
}
