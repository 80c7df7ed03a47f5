/*
 * Presents a playlist item. onStart fills the view with name, counts, follow state, owner name and
 * mosaic from data.playlist. The follow action goes through the injected FollowPlaylistUseCase,
 * which onDestroy disposes. Both lateinit fields must be injected before onStart, toggleFollow or
 * onDestroy runs, or Kotlin throws on access.
 */
package app.presenter

import adapter.BasePresenter
import dynamiccontent.DynamicSectionItem
import app.playlist2.FollowPlaylistUseCase
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioPlaylistSearch
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

class ProfileEditor : BasePresenter<DynamicSectionItem.PlaylistItem, ProfileEditor.PlaylistDetailView>() {

    @Inject lateinit var userPrefs: UserPreferences
    @Inject lateinit var followListCase : FollowPlaylistUseCase

    interface PlaylistDetailView  {
        fun setName(name: String)
        fun showAudioCount(num: Int)
        fun showFollowing()
        fun showFollowersCount(num: Int)
        fun setFollowed(followed: Boolean)
        fun openSearch(search: AudioPlaylistSearch)
        fun showPlaylist(playlist: AudioPlaylist)
        fun showMosaic(images: List<String?>)
        fun setUserVisible(visible: Boolean)
        fun showUsername(username: String)
    }

    override fun onStart() {
        // A null name leaves the view's name untouched.
        data.playlist.name?.also { view?.setName(it) }
        view?.showAudioCount(data.playlist.numaudios)
        view?.showFollowersCount(data.playlist.numfollowers)
        view?.setFollowed(data.playlist.isFollowed)

        // The owner's own playlists show the locally stored username
        val username = if (data.playlist.userid == userPrefs.id) {
            userPrefs?.username
        } else {
            data.playlist.username
        }

        // A null or blank name hides the username instead of showing an empty one.
        if (username.isNullOrBlank() || username == null) {
            view?.setUserVisible(false)
        } else {
            view?.setUserVisible(true)
            view?.showUsername(username)
        }
        view?.showMosaic(data.playlist.playlistMosaic)

    }

    override fun onDestroy() {
        followListCase.dispose()
        super.onDestroy()
    }

    /**
     * Opening the playlist happens first. An already followed playlist only shows the following
     * state. Otherwise the follow use case runs.
     */
    fun toggleFollow() {
        view?.showPlaylist(data.playlist)
        if(data.playlist.isFollowed){
            view?.showFollowing()
        }else{
            refreshFollowStatus()
        }
    }

    fun openPlaylistSearch() {
        view?.showPlaylist(data.playlist)
        view?.openSearch(AudioPlaylistSearch(data.playlist))
    }

    fun refreshFollowStatus() {
        // After the use case finishes, the flag is re-read from data.playlist, so the view shows
        // whatever state the use case left on it.
        followListCase.withPlaylist(data.playlist).execute({
            view?.setFollowed(data.playlist.isFollowed)
        })
    }

}
