/*
 * Shows one playlist's detail header and drives its follow toggle. render() unwraps the item into
 * the playlist field, then draws the cover, texts, follow button, follower count and owner actions
 * from it. The click handlers all read that field, so they must run after render(). Following is
 * gated by checkStatus(). On success it logs follow or unfollow analytics on two channels and runs
 * the follow use case; otherwise it posts a no-connection event.
 */
package search.presenter

import adapter.BasePresenter
import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.analytics3.AnalyticsTracker
import app.playlist2.FollowPlaylistUseCase
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.model.search.IAudioPlaylist
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.formatCompactCount
import com.galtetro.app.util.checkStatus
import de.greenrobot.event.EventBus

class PlaylistDetailPresenter(
    private val appAnalytics: AnalyticsTracker,
    private val context: Context, private val toggleFollowListCase: FollowPlaylistUseCase
) : BasePresenter<IAudioPlaylist, PlaylistDetailPresenter.PlaylistDetailView>() {

    /**
     * Set only by render(); reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var playlist: AudioPlaylist

    interface PlaylistDetailView {
        fun setTitle(title: String)
        fun setDescription(title: String)
        fun setFollowers(followers: String)
        fun setFollowIcon(@DrawableRes icon: Int)
        fun setFollowText(@StringRes text: Int)
        fun setFollowColor(@AttrRes color: Int)
        fun showPlaceholderCover()
        fun showSingleCover(url: String)
        fun showMosaic(cover1: String, cover2: String, cover3: String, cover4: String)
        fun setOwnerActionsVisible(isVisible: Boolean)
        fun destroy()
        fun showUnfollowConfirm()
        fun onPlaylistSelected(playlist: AudioPlaylist, position: Int)
        fun openPlaylistDetail(playlist: AudioPlaylist)
        fun getAnalyticsFactory(): CustomFirebaseEventFactory?
    }

    /**
     * Picks the text, icon and theme colour attribute from isFollowed. A followed playlist shows
     * the following label with the unfollow icon. Otherwise the view gets the follow label and
     * icon on the primary accent.
     */
    private fun updateFollowButton() {
        if (playlist.isFollowed) {
            view?.setFollowText(R.string.following_playlist)
            view?.setFollowIcon(R.drawable.unfollow_playlist)
            view?.setFollowColor(R.attr.colorComListSheetHeaderImageCoverEffectOne)
        } else {
            view?.setFollowText(R.string.follow)
            view?.setFollowIcon(R.drawable.follow_playlist)
            view?.setFollowColor(R.attr.colorComThemeAccentPrimary)
        }
    }

    // Fewer than four covers show only the first one; four or more build a mosaic
    private fun showPlaylistMosaic(mosaic: List<String>) {
        val mSize = mosaic.size
        // For example, with 6 covers only the first four reach the mosaic. An empty list matches
        // no branch and draws nothing; loadMosaic avoids that case by showing the placeholder
        // instead.
        when (true) {
            (mSize in 1..3) -> view?.showSingleCover(mosaic[0])
            (mSize >= 4) -> view?.showMosaic(
                    mosaic[0],
                    mosaic[1],
                    mosaic[2],
                    mosaic[3]
                )
            else -> {}
        }
    }


    fun onFollowClick() {
        toggleFollow(playlist)
    }

    private fun toggleFollow(playlist: AudioPlaylist) {
        if (checkStatus()) {
            // The branch reads isFollowed before the use case runs, so the event names the action
            // being taken: a followed playlist logs unfollow.
            if (playlist.isFollowed) {
                appAnalytics.trackEvent(view?.getAnalyticsFactory()?.unfollowList())
                AppUtils.trackAnalyticsEvent(
                    GaltetroApplication.getAppContext(),
                    Analytics.PLAYLIST,
                    R.string.playlist_unfollow
                )
            } else {
                appAnalytics.trackEvent(view?.getAnalyticsFactory()?.followList())
                AppUtils.trackAnalyticsEvent(
                    GaltetroApplication.getAppContext(),
                    Analytics.PLAYLIST,
                    R.string.playlist_follow
                )
            }
            toggleFollowListCase.withPlaylist(playlist).execute()
        } else {
            EventBus.getDefault().post(NoConnectionGeneric)
        }
    }

    private fun loadMosaic() {
        if (playlist.playlistMosaic.size > 0) showPlaylistMosaic(playlist.playlistMosaic)
        else view?.showPlaceholderCover()
    }

    override fun render() {
        playlist = item.getAudioPlaylist()
        loadMosaic()
        playlist.title?.let { view?.setTitle(it) }
        playlist.description?.let { view?.setDescription(it) }
        updateFollowButton()
        view?.setFollowers(playlist.numfollowers.formatCompactCount())
        // Owner actions are shown only when isMine(context) returns false.
        view?.setOwnerActionsVisible(!playlist.isMine(context))
    }

    override fun unbind() {
        super.unbind()
        view?.destroy()
    }

    fun onFollowToggleClick() {
        // A followed playlist asks for confirmation instead of unfollowing. onFollowClick toggles
        // without that step.
        if (playlist.isFollowed) view?.showUnfollowConfirm()
        else toggleFollow(playlist)
    }

    fun openPlaylist() {
        // The reported rank is 1-based within models, so the first item reports 1.
        view?.onPlaylistSelected(playlist, models.indexOf(item) + 1)
        view?.openPlaylistDetail(playlist)
    }
}
