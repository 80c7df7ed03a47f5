/*
 * After the base save stores the tracks, updates the playlist's track count and mosaic image
 * string in one transaction, then saves the playlist.
 */
package app.audiolist

import android.content.Context
import app.di.config.TrackingEventCache
import com.galtetro.app.model.AudioPlaying
import com.galtetro.app.model.Origin
import com.galtetro.app.util.runInTransaction

class DailyMixAudioRepository(context: Context, trackingEventCache: TrackingEventCache)
    : PlaylistAudioRepository(context, trackingEventCache) {
    override var origin = Origin.DAILY_MIX_FRAGMENT
    override fun saveData(deleteExisting: Boolean, data: List<AudioPlaying>) {
        super.saveData(deleteExisting, data)
        runInTransaction {
            val numberMosaics: Int
            // Replacing the contents resets the count and mosaic, so both are rebuilt from the new
            // data only.
            if (deleteExisting) {
                getPlaylist()?.let { it.numaudios = 0 }
                getPlaylist()?.let { it.playlistMosaicImages = null }
            }
            if (data.isNotEmpty()) {
                // Up to the first four tracks feed the mosaic; for example, 2 tracks give 2 images
                // and 7 give 4.
                if (data.size > 3) {
                    numberMosaics = 4
                } else {
                    numberMosaics = data.size
                }

                // The count only grows for playlists flagged as daily mix.
                if (getPlaylist()?.isDailyMix == true) {
                    getPlaylist()?.let { playlist -> playlist.numaudios = data.size + (getPlaylist()?.numaudios
                        ?: 0) }
                }

                data.subList(0, numberMosaics).forEach { audio ->
                    getPlaylist()?.let {
                        // Each bigImage value is appended with a comma after it, so the string
                        // ends with a trailing comma.
                        playlist -> playlist.playlistMosaicImages =
                        (getPlaylist()?.playlistMosaicImages ?: "") + audio.audio.bigImage + ","
                    }
                }

            }
            getPlaylist()?.save()
        }
    }
}
