/*
 * Stores and reads the tracks of one playlist, set through setPlaylist, using ActiveAndroid
 * queries on AudioPlaying rows. saveData attaches the playlist and a position to each track,
 * records a tracking event under origin and saves the track, all in one transaction. getData
 * re-reads the ordered, non-deleted rows whenever a related table changes. Without a playlist,
 * getData emits an empty list and saveData stores no tracks.
 */
package app.audiolist

import android.content.Context
import app.di.config.TrackingEventCache
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaying
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Origin
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import io.reactivex.Flowable
import datasource.DataSource
import java.util.concurrent.TimeUnit

open class PlaylistAudioRepository(val context: Context,
                                   val trackingEventCache: TrackingEventCache) : DataSource<AudioPlaying> {

    private var playlist: AudioPlaylist? = null

    open var origin = Origin.PLAYLIST_DETAIL_FRAGMENT

    fun setPlaylist(playlist: AudioPlaylist?): PlaylistAudioRepository {
        this.playlist = playlist
        return this
    }

    /**
     * Positions are 1-based and come after every row already in the playlist, deleted ones
     * included; for example, 3 existing rows give 4.
     */
    private fun nextPosition(playlist: AudioPlaylist): Int {
        val count = Select().from(AudioPlaying::class.java).where("playlist=${playlist.id}").count()
        return count + 1
    }

    protected fun getPlaylist(): AudioPlaylist? = playlist

    fun getPlaylistAudios(playlist: AudioPlaylist): List<AudioPlaying> {
        return Select().from(AudioPlaying::class.java)
            .where("playlist=? AND deleted=?", playlist.id.toString(), "0")
            .orderBy("position ASC")
            .execute() ?: emptyList()

    }

    //With this method user will update audios to playlist
    fun saveAudios(deleteExisting: Boolean, data: List<Audio>) {
        val list = ArrayList<AudioPlaying>(data.size)
            data.forEachIndexed { index, audio -> list.add(AudioPlaying(audio, index ) ) }
            saveData(deleteExisting, list)

    }

    /**
     * Changes to any of the three tables are debounced by 500 ms, so a burst of writes triggers a
     * single re-query.
     */
    override fun getData(): Flowable<List<AudioPlaying>> =
        observeTables(AudioPlaying::class, AudioPlaylist::class, Audio::class)
            .debounce(500, TimeUnit.MILLISECONDS)
            .map { playlist?.let { getPlaylistAudios(it) } ?: emptyList() }

    override fun saveData(deleteExisting: Boolean, data: List<AudioPlaying>) {
        runInTransaction {

            if (deleteExisting) {
                Delete().from(AudioPlaying::class.java)
                    .where("playlist=?", playlist?.id ?: "0")
                    .execute<AudioPlaying>()

                // Cached tracking events for this origin are cleared synchronously, so the events
                // saved below replace them.
                trackingEventCache.deleteByOriginAsync(origin).blockingAwait()
            }

            getPlaylist()?.let { playlist ->
                var controlPosition = nextPosition(playlist)
                data.forEach { audioPlaying ->
                    trackingEventCache.saveEvent(
                        audioPlaying.audio.getTrackingEvent(),
                        origin,
                        audioPlaying.audio
                    )
                    audioPlaying.audio.saveAudio(context)
                    audioPlaying.playlist = getPlaylist()
                    audioPlaying.position = controlPosition
                    playlist.save()
                    audioPlaying.save()
                    controlPosition++
                }
            }
        }
    }
}
