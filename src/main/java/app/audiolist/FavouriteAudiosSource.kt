/*
 * Keeps a user's liked audios in the local database and exposes them as a playlist stream. getData
 * re-queries whenever the Audio or AudioLike table changes, using the user filter that setUserId
 * controls. saveData first writes any new likes, then rebuilds the playlist's cover mosaic and
 * count from what queryAudios returns after those writes.
 */
package app.audiolist

import android.content.Context
import app.di.config.TrackingEventCache
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioLike
import com.galtetro.app.model.AudioPlaying
import com.galtetro.app.model.Origin
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import com.galtetro.core.user.UserPreferences
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FavouriteAudiosSource(context: Context, trackingEventCache: TrackingEventCache) :
    PlaylistAudioRepository(context, trackingEventCache) {

  /**
   * Read only by buildUserFilter when userId is positive, so it must be injected before such a
   * filter is built.
   */
  @Inject lateinit var userPreferences: UserPreferences

  /**
   * Zero means no user. setUserId maps null to 0, and both the filter and saveData treat a
   * negative value like 0.
   */
  var userId: Long = 0
    private set
  override var origin: Origin = Origin.FAVOURITE_AUDIO_LIST_FRAGMENT

  /**
   * Table changes arriving within 500 ms of each other collapse into one re-query, so a batch save
   * yields one emission instead of one per row.
   */
  override fun getData(): Flowable<List<AudioPlaying>> =
      observeTables(Audio::class, AudioLike::class)
          .debounce(500, TimeUnit.MILLISECONDS)
          .map { queryAudios() }

  /**
   * Deleted likes are dropped after the query, and each remaining like is paired with its
   * position. A null query result becomes an empty list.
   */
  fun queryAudios(): List<AudioPlaying> {
    return Select()
        .from(AudioLike::class.java)
        .where(buildUserFilter())
        .execute<AudioLike>()
        ?.filter { !it.isDeleted }
        ?.mapIndexed { index, audioLike ->
          AudioPlaying(audioLike.audio, index)
        } ?: emptyList()
  }

  // The current user's own list also includes likes stored without a user
  fun buildUserFilter(): String {
    // Example: if userId 7 equals userPreferences.id, the filter matches rows with null or 7. If
    // user 7 is someone else, it matches only 7. If userId is 0, it matches only null rows.
    return when {
      userId > 0L -> {
        when (userId) {
          userPreferences.id -> "(userId IS NULL) OR (userId=$userId)"
          else -> "userId=$userId"
        }
      }
      else -> "userId IS NULL"
    }
  }

  fun getAudios(): Flowable<List<Audio>> = getData().map { it.map { audio -> audio.audio } }

  /**
   * Returns this so the call can be chained.
   */
  fun setUserId(userId: Long?): FavouriteAudiosSource {
    this.userId = userId ?: 0
    return this
  }

  /**
   * Searches every user's likes, so an audio liked by anyone is not saved again.
   */
  private fun isAudioLiked(id: Long): Boolean = Select()
      .from(AudioLike::class.java)
      .where("audio=?", id)
      .executeSingle<AudioLike?>() != null

  override fun saveData(clearPrevious: Boolean, data: List<AudioPlaying>) {
    runInTransaction {
      if (clearPrevious) {
        // Clearing deletes only the likes the current filter matches. It waits for the
        // tracking-event removal to finish before writing.
        Delete().from(AudioLike::class.java).where(buildUserFilter()).execute<AudioLike>()
        trackingEventCache.deleteByOriginAsync(Origin.FAVOURITE_AUDIO_LIST_FRAGMENT).blockingAwait()
      }

            data.forEach {
        trackingEventCache.saveEvent(it.audio.trackingEvent, Origin.FAVOURITE_AUDIO_LIST_FRAGMENT, it.audio)
        // A null audio id is looked up as 0.
        if (!isAudioLiked(it.audio.id ?: 0L)) {
          it.audio.saveAudio(context)
          val audioLike = AudioLike(it.audio)

          // Without a positive userId, the like keeps a null userId, which the filters for user 0
          // and for the own user both match.
          if (this.userId > 0) {
            audioLike.userId = this.userId
          }

          audioLike.save()
        }
      }
    }

    runInTransaction {
      val audios = queryAudios()
      // Reset before rebuilding, so an empty list leaves the mosaic null.
      getPlaylist()?.playlistMosaicImages = null
      if (audios.isNotEmpty()) {
        // Mosaic is built from the covers of the first four audios
                audios.subList(0, if (audios.size > 3) 4 else audios.size).forEach {
          getPlaylist()?.playlistMosaicImages =
              "${getPlaylist()?.playlistMosaicImages ?: ""}${it.audio.bigImage},"
        }
      }
      // Counts the stored, filtered list rather than the input data. For example, 6 stored audios
      // give numaudios 6 and a mosaic of four covers, each followed by a comma.
      getPlaylist()?.numaudios = audios.size
      getPlaylist()?.save()
    }
  }
}
