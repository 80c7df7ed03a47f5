/*
 * Presents one audio playlist. bindView pushes its name, counts, follow state, owner name and
 * mosaic to an optional view. A follow click either asks the view for an unfollow dialog or runs
 * the follow use case. Both collaborators are field-injected, so injection must happen before
 * bindView, onDestroy or followPlaylist run.
 */
package app.di.controller

import adapter.BasePresenter
import app.playlist2.FollowPlaylistUseCase
import app.presenter2.UseCase
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioPlaylistSearch
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

class PlaylistDetailPresenter : BasePresenter<AudioPlaylist, PlaylistDetailPresenter.PlaylistDetailView?>() {
    @Inject
    lateinit var userPrefs: UserPreferences

    @Inject
    lateinit var followListCase: FollowPlaylistUseCase

    fun onFollowClick() {
        // An already-followed playlist is not unfollowed here; the view only shows its dialog.
        if (data.isFollowed) {
            view?.showUnfollowDialog()
        } else {
            followPlaylist()
        }
    }

    override fun bindView() {
        val name = data.name
        // A null name leaves whatever name the view already shows.
        if (name != null) {
            view?.setName(name)
        }
        view?.showAudioCount(data.numaudios)
        view?.showFollowerCount(data.numfollowers)
        view?.setFollowed(data.isFollowed)
        // The owner's own playlists show the locally stored user name
        val userName = if (data.userid == userPrefs.id) userPrefs.username else data.username
        // A null or blank resolved name hides the user-name field rather than showing it empty.
        if (!userName.isNullOrBlank()) {
            view?.setUserNameVisible(true)
            view?.showUserName(userName)
        } else {
            view?.setUserNameVisible(false)
        }
        view?.showPlaylistMosaic(data.playlistMosaic)
    }

    override fun onDestroy() {
        // Pending follow work is released before the base teardown.
        followListCase.clearDisposables()
        super.onDestroy()
    }

    fun openSearch() {
        view?.showSearch(AudioPlaylistSearch(data))
    }

    fun followPlaylist() {
        UseCase.executeCompletable(followListCase.withPlaylist(data), {
            // The callback re-reads data.isFollowed instead of assuming true, so the view shows
            // whatever state the use case left on the playlist.
            view?.setFollowed(data.isFollowed)
        })
    }

    interface PlaylistDetailView {
        fun showSearch(search: AudioPlaylistSearch?)
        fun showAudioCount(count: Int)
        fun setFollowed(isFollowed: Boolean)
        fun showFollowerCount(count: Int)
        fun showUnfollowDialog()
        fun showPlaylistMosaic(playlistMosaic: List<String>)
        fun setName(name: String)
        fun setUserNameVisible(visible: Boolean)
        fun showUserName(userName: String?)
    }
}
