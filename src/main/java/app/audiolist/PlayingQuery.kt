/*
 * Turns each database change notification into a fresh query of one playlist's AudioPlaying rows,
 * so it can be mapped over a change stream.
 */
package app.audiolist

import app.listing.DatabaseChange
import com.activeandroid.Model
import com.activeandroid.query.Select
import com.galtetro.app.model.AudioPlaying
import com.galtetro.app.model.AudioPlaylist

/**
 * Loads the [AudioPlaying] rows of [playlist] matching [selection], ordered by position.
 */
internal class PlayingQuery(private val selection: String, private val playlist: AudioPlaylist) : (DatabaseChange) -> List<Model> {

    /**
     * The change value is ignored; selection gets two bound values, the playlist id and "0", and
     * rows come back sorted by ORDER_BY_PLAYING.
     */
    override fun invoke(change: DatabaseChange) = Select().from(AudioPlaying::class.java).where(selection,
                                                                                       playlist.id.toString(),
                                                                                       "0").orderBy(ORDER_BY_PLAYING).execute<Model>()
}
