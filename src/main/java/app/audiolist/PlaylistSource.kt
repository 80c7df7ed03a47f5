package app.audiolist

import com.activeandroid.query.Select
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.util.observeTables
import io.reactivex.Flowable
import io.reactivex.Maybe
import java.util.concurrent.TimeUnit

class PlaylistSource {

  /**
   * Emits again on any AudioPlaylist table change, at most once per 200 ms of quiet. A missing row
   * emits nothing and the stream stays open.
   */
  fun observePlaylist(playlistId: Long): Flowable<AudioPlaylist> =
      observeTables(AudioPlaylist::class)
          .debounce(200, TimeUnit.MILLISECONDS)
          .flatMapMaybe {
            Maybe.fromCallable<AudioPlaylist> {
              Select()
                  .from(AudioPlaylist::class.java)
                  .where("_id=?", playlistId)
                  .executeSingle<AudioPlaylist>()
            }
          }
}
