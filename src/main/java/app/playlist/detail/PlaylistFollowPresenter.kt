/*
 * Shows one playlist's header (title, counts, owner, mosaic, play and follow buttons) on a
 * PlaylistFollowView and handles following and unfollowing it. attach must run first: it stores
 * the view, the playlist and the event factory, then fetches a fresh copy of the playlist by id
 * and renders it. The follow methods read the stored playlist and factory, so calling them before
 * attach fails on the uninitialised lateinit fields. refresh cancels both the fetch and the follow
 * use cases.
 */
package app.playlist.detail

import android.content.Context
import android.view.View
import app.analytics3.AnalyticsTracker
import app.library.PlaylistLibraryTask
import app.playlist2.FollowPlaylistUseCase
import app.playlist2.PlaylistFlowUseCase
import app.presenter2.UseCase
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import javax.inject.Inject

class PlaylistFollowPresenter {
    @Inject
    lateinit var context: Context

    @Inject
    lateinit var getPlaylistCase: PlaylistFlowUseCase

    @Inject
    lateinit var toggleFollowListCase: FollowPlaylistUseCase

    @Inject
    lateinit var appAnalytics: AnalyticsTracker
    @Inject
    lateinit var sendFollowPlayListEventUseCase: PlaylistLibraryTask

    /**
     * Set only by attach; every call on it goes through ?. so nothing is drawn while it is null.
     */
    var view: PlaylistFollowView? = null
        private set
    lateinit var playlist: AudioPlaylist
    lateinit var customFirebaseEventFactory: CustomFirebaseEventFactory

    fun attach(
        view: PlaylistFollowView,
        playlist: AudioPlaylist,
        customFirebaseEventFactory: CustomFirebaseEventFactory
    ) {
        this.view = view
        this.playlist = playlist
        this.customFirebaseEventFactory = customFirebaseEventFactory


        // Disposes the fetch use case's earlier run before it is reused for this playlist id.
        getPlaylistCase.dispose()
        // On error, fall back to the playlist passed in
        getPlaylistCase.withPlaylistId(playlist.id.toLong())
            .execute({ renderPlaylist(it) }, { renderPlaylist(playlist) })
    }

    fun refresh() {
        toggleFollowListCase.dispose()
        getPlaylistCase.dispose()
    }

    /**
     * A negative id changes several rules below: counts are hidden only when they are zero or less
     * and the id is negative, so id 5 with 0 audios still shows "0", while id -1 with 0 audios
     * hides the count.
     */
    private fun renderPlaylist(playlist: AudioPlaylist) {
        playlist.title?.let { view?.setPlaylistTitle(it) }
        playlist.description?.let { view?.setDescription(it, playlist.title ?: "") }
        view?.setNumAudios(playlist.numaudios)
        if (playlist.numaudios <= 0 && playlist.id.toLong() < 0) view?.hideNumAudios() else view?.showNumAudios()
        view?.setNumFollowers(playlist.numfollowers)
        if (playlist.numfollowers <= 0 && playlist.id.toLong() < 0) view?.hideFollowers() else view?.showFollowers()

        val username = playlist.username
        if (!username.isNullOrEmpty()) {
            view?.setPlaylistOwner(username)
            view?.showOwner()
        } else {
            // With no owner name, a non-negative id keeps the owner's space (INVISIBLE) and a
            // negative id collapses it (GONE).
            view?.setOwnerVisibility(if (playlist.id.toLong() >= 0) View.INVISIBLE else View.GONE)
        }

        // The follow button needs a non-negative id and a playlist that isMine reports as not the
        // user's.
        if (playlist.id.toLong() >= 0 && !playlist.isMine(context)) view?.showFollowButton()
        else view?.hideFollowButton()


        if (playlist.numaudios > 0) view?.showPlayButton() else view?.hidePlayButton()


        // One to three images show the first as a single picture, exactly four fill the grid and
        // none hides the mosaic; sizes above four match no branch here.
        val mosaicSize = playlist.playlistMosaic.size
        if (mosaicSize in 1..3) {
            view?.setMosaicImage(playlist.playlistMosaic[0])
        } else if (mosaicSize == 4) {
            view?.setMosaic(
                playlist.playlistMosaic[0],
                playlist.playlistMosaic[1],
                playlist.playlistMosaic[2],
                playlist.playlistMosaic[3]
            )
        }
        if (playlist.playlistMosaic.size == 0) view?.hideMosaic()

        // The same isFollowed mapping to a string and a theme attribute is repeated in the follow
        // and unfollow callbacks below.
        view?.setFollowButtonText(
            if (playlist.isFollowed) R.string.following_playlist
            else R.string.follow
        )
        view?.setFollowButtonColor(
            if (playlist.isFollowed) R.attr.colorComListSheetHeaderButtonFollowDefaultClicked
            else R.attr.colorComStyleSheetHeaderButtonFollowDefaultUnclicked
        )
    }

    /**
     * Logs the follow event, then runs the toggle use case; on success the button is redrawn from
     * playlist.isFollowed as it stands at that moment. No error callback is passed.
     */
    fun followPlaylist() {
        appAnalytics.trackEvent(customFirebaseEventFactory.followList())
        toggleFollowListCase.withPlaylist(playlist).execute({
            view?.setFollowButtonText(
                if (playlist.isFollowed) R.string.following_playlist
                else R.string.follow
            )
            view?.setFollowButtonColor(
                if (playlist.isFollowed) R.attr.colorComListSheetHeaderButtonFollowDefaultClicked
                else R.attr.colorComStyleSheetHeaderButtonFollowDefaultUnclicked
            )
        })
    }

    /**
     * For a followed playlist this tracks the event and hands off to view.onUnfollowed instead of
     * calling unfollowPlaylist itself.
     */
    fun toggleFollow() {
        if (playlist.isFollowed) {
            AppUtils.trackAnalyticsEvent(
                context,
                Analytics.PLAYLIST,
                R.string.playlist_unfollow
            )
            view?.onUnfollowed()
        } else {
            // The library task runs before the legacy analytics event and the follow request.
            sendFollowPlayListEventUseCase.withPlaylist(playlist).invoke()
            AppUtils.trackAnalyticsEvent(context, Analytics.PLAYLIST, R.string.playlist_follow)
            followPlaylist()
        }
    }

    /**
     * Runs the same toggle use case as followPlaylist; the two differ only in the analytics event
     * sent.
     */
    fun unfollowPlaylist() {
        appAnalytics.trackEvent(customFirebaseEventFactory.stopFollowingList())

        toggleFollowListCase.withPlaylist(playlist).execute({
            view?.setFollowButtonText(
                if (playlist.isFollowed) R.string.following_playlist
                else R.string.follow
            )
            view?.setFollowButtonColor(
                if (playlist.isFollowed) R.attr.colorComListSheetHeaderButtonFollowDefaultClicked
                else R.attr.colorComStyleSheetHeaderButtonFollowDefaultUnclicked
            )
        })
    }

    /**
     * setFollowButtonText takes a string resource id, setFollowButtonColor a theme attribute id
     * and setOwnerVisibility a View visibility constant.
     */
    interface PlaylistFollowView {
        fun setPlaylistTitle(title: String)
        fun setDescription(description: String, title: String)
        fun setNumAudios(num: Int)
        fun hideNumAudios()
        fun showNumAudios()
        fun setNumFollowers(num: Int)
        fun hideFollowers()
        fun showFollowers()
        fun setPlaylistOwner(owner: String)
        fun setOwnerVisibility(visibility: Int)
        fun showFollowButton()
        fun hideFollowButton()
        fun setMosaicImage(mosaicImage: String)
        fun hideMosaic()
        fun showPlayButton()
        fun hidePlayButton()
        fun setFollowButtonText(text: Int)
        fun setFollowButtonColor(color: Int)
        fun onUnfollowed()
        fun setMosaic(uri1: String, uri2: String, uri3: String, uri4: String)
        fun showOwner()
    }
}
