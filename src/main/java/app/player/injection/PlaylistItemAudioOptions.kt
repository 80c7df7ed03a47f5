/*
 * Fixed black-theme options for audio inside a playlist: the playlist-audio menu, UserList events,
 * and the given playlist id, possibly null, as the item id.
 */
package app.player.injection

import com.galtetro.app.R
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class PlaylistItemAudioOptions constructor(private val playlistId: Long?): DefaultAudioOptions() {

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.UserList

    override val menuRes: Int
        get() = R.menu.multi_audio_options_playlist_audio

    override val itemId: Long?
        get() = playlistId
}
