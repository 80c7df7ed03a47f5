/*
 * Drives one playlist cell in a list. onBind fills the view from the bound AudioPlaylist, either
 * as a fixed magazine tile or with cover, title, follow button and edit flag. Click handlers open
 * the playlist or magazine, or follow it. Following goes through toggleFollow, which checks status
 * first, records analytics, sends the library follow event only for a new follow and then runs the
 * toggle use case, or posts NoConnectionGeneric when the check fails. The cell's 1-based position
 * comes from the presenter's models list and feeds both the selectItem event and openPlaylist.
 */
package app.home.presenter

import adapter.BasePresenter
import android.content.Context
import app.analytics3.AnalyticsTracker
import app.library.PlaylistLibraryTask
import app.playlist2.FollowPlaylistUseCase
import app.util.dimenToString
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.checkStatus
import com.galtetro.core.user.UserPreferences
import de.greenrobot.event.EventBus

class PlaylistPresenter(
        private val toggleFollowListCase: FollowPlaylistUseCase,
        private val appAnalytics: AnalyticsTracker,
        private val context: Context,
        private val userPreferences: UserPreferences,
        private val sendFollowPlayListEvent: PlaylistLibraryTask
) : BasePresenter<AudioPlaylist, PlaylistPresenter.PlaylistView>() {

    /**
     * View for Presenter
     */
    interface PlaylistView {
        val analyticsFactory: CustomFirebaseEventFactory?
        fun showDefaultCover()
        fun openPlaylist(audioPlaylist: AudioPlaylist, position: Int)
        fun setFollowButton(icon: Int, background: Int)
        fun setPlaceholderImage(drawable: Int)
        fun showMosaic4(url1: String?, url2: String?, url3: String?, url4: String?)
        fun setTitle(title: String)
        fun destroy()
        fun showMagazineLayout()
        fun setEditable(isEditable: Boolean)
        fun bindPlaylist(audioPlaylist: AudioPlaylist)
        fun showSingleImage(imageUrl: String?)
        fun loadImage(imageUrl: String)
        fun openPlaylistDetail()
        fun openMagazine(audioPlaylist: AudioPlaylist)
    }

    /**
     * Followed playlists get the remove icon on grey, and others get the add icon on orange. It
     * reflects isFollowed at bind time.
     */
    private fun updateFollowButton() {
        if (getData().isFollowed) {
            getView()?.setFollowButton(R.drawable.ic_action_button_playlist_remove, R.drawable.rounded_action_button_grey)
        } else {
            getView()?.setFollowButton(R.drawable.ic_action_button_playlist_add, R.drawable.rounded_action_button_orange)
        }
    }

    private fun showMosaic(imageUrls: List<String>) {
        // Sizes 1 to 3 show only the first URL, and 4 or more show the first four, so a list of 6
        // drops the last two. An empty list matches no branch and changes nothing.
        when (imageUrls.size) {
            in 1..3 -> getView()?.showSingleImage(imageUrls[0])
            in 4..Int.MAX_VALUE -> getView()?.showMosaic4(imageUrls[0], imageUrls[1], imageUrls[2], imageUrls[3])
        }
    }

    private fun toggleFollow(audioPlaylist: AudioPlaylist) {
        if (checkStatus()) {
            if (audioPlaylist.isFollowed) {
                // Unfollowing only records the analytics event, and no library task is sent.
                AppUtils.trackAnalyticsEvent(GaltetroApplication.getInstance(), Analytics.PLAYLIST, R.string.playlist_unfollow)
            } else {
                sendFollowPlayListEvent.withPlaylist(audioPlaylist).invoke()
                AppUtils.trackAnalyticsEvent(GaltetroApplication.getInstance(), Analytics.PLAYLIST, R.string.playlist_follow)
            }
            toggleFollowListCase.withPlaylist(audioPlaylist).execute()
        } else {
            EventBus.getDefault().post(NoConnectionGeneric)
        }
    }

    private fun loadCoverImage() {
        // A daily mix always uses its resizable image, even when a mosaic list exists. The
        // featured_home_item dimension is used for both width and height.
        if (getData().isDailyMix) {
            getView()?.let {
                val url = getData().getResizableImageUrl(dimenToString(R.dimen.featured_home_item, context),
                        dimenToString(R.dimen.featured_home_item, context),
                        userPreferences.useWebpImages)
                it.loadImage(url)
            }
        } else if (getData().playlistMosaic != null && getData().playlistMosaic.isNotEmpty()) {
            showMosaic(getData().playlistMosaic)
        } else {
            getView()?.showDefaultCover()
        }
    }

    override fun onBind() {
        // Magazine cells skip the cover, follow button and edit state entirely.
        if (getData().isMagazine) {
            getView()?.setPlaceholderImage(R.drawable.magazine_cell)
            getView()?.setTitle(context.getString(R.string.magazine_title))
            getView()?.showMagazineLayout()
        } else {
            loadCoverImage()
            getData().name?.let { getView()?.setTitle(it) }
            updateFollowButton()
            // Passes the negation of isMine, so setEditable receives true for playlists that
            // isMine rejects.
            getView()?.setEditable(!getData().isMine(context))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        getView()?.destroy()
    }

    fun onItemClick() {
        getView()?.bindPlaylist(getData())
        // A playlist not yet followed is followed on click rather than opened, and only followed
        // ones open the detail.
        if (getData().isFollowed) {
            getView()?.openPlaylistDetail()
        } else {
            toggleFollow(getData())
        }
    }

    fun onOpenPlaylist() {
        getView()?.bindPlaylist(getData())
        // indexOf is 0-based, so the third item reports 3. An item missing from models gives -1
        // and reports 0.
        val position = models.indexOf(getData()) + 1
        // If the view or its analyticsFactory is null, trackEvent receives null.
        appAnalytics.trackEvent(getView()?.analyticsFactory?.selectItem(position))
        if (!getData().isMagazine) {
            getView()?.openPlaylist(getData(), position)
        } else {
            getView()?.openMagazine(getData())
        }
    }

    fun onFollowClick() {
        toggleFollow(getData())
    }
}
