/*
 * Stores a queue of pending audios locally and exposes it as a playlist stream. getData re-queries
 * the AudioPending rows not marked deleted whenever the Audio or AudioPending table changes.
 * saveData first updates the playlist's count and cover mosaic from the incoming data, then writes
 * the rows in a second transaction.
 */
package app.audiolist

import android.content.Context
import app.di.config.TrackingEventCache
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPending
import com.galtetro.app.model.AudioPlaying
import com.galtetro.app.model.Origin
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class PendingAudiosSource(context: Context, trackingEventCache: TrackingEventCache) :
    PlaylistAudioRepository(context, trackingEventCache) {

  override var origin: Origin = Origin.PENDING_AUDIOS_FRAGMENT

  override fun getData(): Flowable<List<AudioPlaying>> =
      observeTables(Audio::class, AudioPending::class)
          .debounce(500, TimeUnit.MILLISECONDS)
          .map { queryPendingAudios() }

  fun queryPendingAudios(): List<AudioPlaying> {
    // Deleted rows are filtered in SQL, and each remaining row is paired with its position. A null
    // result becomes an empty list.
    return Select()
        .from(AudioPending::class.java)
        .where("deleted=?", 0)
        .execute<AudioPending>()
        ?.mapIndexed { index, audioPending ->
          AudioPlaying(audioPending.audio, index)
        } ?: emptyList()
  }

  override fun saveData(clearPrevious: Boolean, data: List<AudioPlaying>) {
    runInTransaction {
      if (clearPrevious) {
        // Clearing resets the count and mosaic and removes the tracking events before the new data
        // is counted.
        getPlaylist()?.numaudios = 0
        getPlaylist()?.playlistMosaicImages = null
        getPlaylist()?.save()
        trackingEventCache.deleteByOriginAsync(Origin.PENDING_AUDIOS_FRAGMENT).blockingAwait()
      }

      // Mosaic is built from the covers of the first four audios
      data.subList(0, if (data.size > 3) 4 else data.size).forEach {
        getPlaylist()?.playlistMosaicImages =
            "${(getPlaylist()?.playlistMosaicImages ?: "")}${it.audio.bigImage},"
      }

      if (data.isNotEmpty()) {
        // Adds to the stored count. For example, 5 stored plus 3 new gives 8, and a null count
        // becomes 3.
        getPlaylist()?.numaudios =
                getPlaylist()?.numaudios?.plus(data.size) ?: data.size
        getPlaylist()?.save()
      }
    }
    runInTransaction {
      if (clearPrevious) {
        // Removes every pending row, with no filter.
        Delete().from(AudioPending::class.java).execute<AudioPending>()
      }

      data.forEach {
        trackingEventCache.saveEvent(it.audio.trackingEvent, Origin.PENDING_AUDIOS_FRAGMENT, it.audio)
        it.audio.saveAudio(context)
        // Each item adds a new row without checking for an existing one.
        AudioPending(it.audio).save()
      }
    }
  }
}
