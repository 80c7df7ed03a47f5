/*
 * Themed options for the user's own playlists: a fixed selectable playlist menu, UserList events,
 * and a null item id matching what ThemedAudioOptions already returns.
 */
package app.player.injection

import com.galtetro.app.R
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class MyPlaylistAudioOptions constructor(): ThemedAudioOptions() {

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.UserList

    override val menuRes: Int
        get() = R.menu.selectable_menu_my_playlist

    override val itemId: Long?
        get() = null
}
