/*
 * Fixed black-theme options for a playlist that expose the given playlist id, possibly null, as
 * the item id.
 */
package app.player.injection

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class PlaylistAudioOptions constructor(private val playlistId: Long?): DefaultAudioOptions() {

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.UserList

    override val itemId: Long?
        get() = playlistId
}
