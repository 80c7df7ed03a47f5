package com.galtetro.app.ui.presenter.adapter

import android.content.Context
import android.content.res.Resources
import android.view.View
import app.playlist2.FollowPlaylistUseCase
import com.galtetro.app.R
import com.galtetro.app.listener.AudioListListener
import com.galtetro.app.model.AudioListMode
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioView
import com.vicpin.presenteradapter.ViewHolderPresenter
import javax.inject.Inject

/**
 * Presenter of a playlist's filter bar. On the user's own playlist the bar offers the list's
 * options (settings, reorder, delete) in its menu and the share button; on another user's
 * playlist it offers follow/unfollow. Outside the normal list mode the close button shows.
 */
class PlaylistFiltersPresenter @Inject constructor(
    private val context: Context,
    private val followPlaylistUseCase: FollowPlaylistUseCase
) : ViewHolderPresenter<AudioView, PlaylistFiltersPresenter.PlaylistFiltersPresenterView>() {

    interface PlaylistFiltersPresenterView {
        fun getListMode(): AudioListMode
        fun getResources2(): Resources
        fun showFilterOptions(options: List<String>)
        fun showMenuButtons()
        fun hideMenuButton()
        fun showToast(message: Int)
        fun onSettingsClicked()
        fun onReorderClicked()
        fun onDeleteClicked()
        fun onOptionsClicked()
        fun setFollowButtonVisibility(visibility: Int)
        fun setShareButtonVisibility(visibility: Int)
        fun setFollowButtonText(resId: Int)
        fun sharePlaylist(playlist: AudioPlaylist)
        fun showCloseButton()
        fun hideCloseButton()
    }

    private val playlist: AudioPlaylist?
        get() = (customListener as? AudioListListener)?.playlist

    override fun onBind() {
        val view = view ?: return
        val playlist = playlist ?: return
        if (playlist.isMine(context)) {
            val resources = view.getResources2()
            view.showFilterOptions(OPTIONS.map { resources.getString(it) })
            view.showMenuButtons()
            view.setFollowButtonVisibility(View.GONE)
        } else {
            view.hideMenuButton()
            view.setShareButtonVisibility(View.VISIBLE)
            view.setFollowButtonVisibility(View.VISIBLE)
            view.setFollowButtonText(followText(playlist))
        }
        if (view.getListMode() == AudioListMode.NORMAL) view.hideCloseButton() else view.showCloseButton()
    }

    /** [position] indexes the options that onBind handed to the menu. */
    fun onFilterSelected(position: Int) {
        val view = view ?: return
        when (OPTIONS.getOrNull(position)) {
            R.string.settings -> view.onSettingsClicked()
            R.string.playlist_reorder -> view.onReorderClicked()
            R.string.playlist_delete -> view.onDeleteClicked()
        }
    }

    fun onShareClicked() {
        playlist?.let { view?.sharePlaylist(it) }
    }

    /** Follows the playlist, or unfollows it when followed, and shows the new state. */
    fun onFollowClicked() {
        val playlist = playlist ?: return
        val wasFollowed = playlist.isFollowed
        followPlaylistUseCase.withPlaylist(playlist).execute({
            view?.setFollowButtonText(followText(playlist))
            view?.showToast(if (wasFollowed) R.string.playlist_unfollow else R.string.playlist_follow)
        }, {
            view?.showToast(R.string.player_connection_error)
        })
    }

    private fun followText(playlist: AudioPlaylist) =
        if (playlist.isFollowed) R.string.following_playlist else R.string.follow

    companion object {
        /** The menu's options, in their order. */
        private val OPTIONS = listOf(R.string.settings, R.string.playlist_reorder, R.string.playlist_delete)
    }
}
