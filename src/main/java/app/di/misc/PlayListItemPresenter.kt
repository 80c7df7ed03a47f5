/*
 * Binds one playlist row from the PlayListView data to the item view and reports clicks and
 * selection changes back to it. load() and both handlers read data.audioPlayList with !!, so the
 * row must carry a playlist.
 */
package app.di.misc

import adapter.BasePresenter
import com.galtetro.app.model.AudioPlaylistSearch
import com.galtetro.app.model.PlayListView
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

class PlayListItemPresenter : BasePresenter<PlayListView, PlayListItemPresenter.PlayListItemView>() {
    @Inject lateinit var userPrefs: UserPreferences

    override fun load() {
        val audioPlaylist = data.audioPlayList!!.audioPlaylist
        audioPlaylist.name?.let { view?.setName(it) }
        view?.setAudioCount(audioPlaylist.numaudios)
        view?.setFollowers(audioPlaylist.numfollowers)
        // For the user's own playlist the name comes from the stored preferences rather than the
        // playlist; a null or blank result hides the owner row.
        val ownerName = if (audioPlaylist.userid == userPrefs.id) userPrefs.username else audioPlaylist.username
        if (!ownerName.isNullOrBlank()) {
            view?.setOwnerVisible(true)
            view?.setUsername(ownerName)
        } else view?.setOwnerVisible(false)
        view?.setMosaic(audioPlaylist.getPlaylistMosaic())
        // The smart flag is true only when data is an AudioPlayListView.
        view?.setSmartPlaylist(data is PlayListView.AudioPlayListView)
        view?.setSelectedState(data.isSelected)
    }

    fun onPlaylistClicked() {
        view?.openPlaylistSearch(data.audioPlayList!!)
    }

    fun onSelectionChanged(selected: Boolean) {
        // Selection is written into data first, so a later load() restores it through
        // setSelectedState, and then the view is notified.
        data.isSelected = selected
        view?.notifySelection(selected, data.audioPlayList!!)
    }

    interface PlayListItemView {
        fun setMosaic(url: List<String>)
        fun setName(name: String)
        fun setUsername(username: String)
        fun setFollowers(followerCount: Int)
        fun setAudioCount(audioCount: Int)
        fun setSmartPlaylist(isSmart: Boolean)
        fun openPlaylistSearch(audioPlaylist: AudioPlaylistSearch)
        fun setOwnerVisible(visible: Boolean)
        fun setSelectedState(isSelected: Boolean)
        fun notifySelection(isSelected: Boolean, audioPlaylist: AudioPlaylistSearch)
    }
}
