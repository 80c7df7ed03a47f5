package app.listing

import androidx.fragment.app.Fragment
import app.player.injection.AudioOptionsConfig
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Origin
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

/**
 * The members of an audio list host beyond AudioListView and AudioListActions: the options sheets,
 * the clicks on audios and playlists, and the list's own refresh/selection, as the carousel
 * listener of DynamicSectionCarouselViewHolder forwards them.
 */
interface AudioListExtras {

    fun getOrigin(): Origin

    fun showOptions(config: AudioOptionsConfig?, finishListener: () -> Unit)

    fun showSecondaryOptions(config: AudioOptionsConfig?, finishListener: () -> Unit)

    fun onPlaylistSelected(playlist: AudioPlaylist)

    fun onPlaylistOptions(playlist: AudioPlaylist)

    fun onPlaylistUpdated(playlist: AudioPlaylist?)

    fun onAudioClicked(audio: Audio)

    fun onAudioOptions(audio: Audio)

    fun onActionsChanged()

    fun onItemSelected(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory)

    fun reload()

    fun selectItem(id: Long)

    fun openFragment(fragment: Fragment)

    fun notifyChanged()
}
