/*
 * Binds one playlist row in search results (cover, title, description, followers and a follow
 * toggle) and implements the playlist detail presenter's view interface. Injection in init comes
 * first, then taps on the cell or cover are routed to presenter.openPlaylist and taps on the
 * action area to presenter.onFollowToggleClick. The presenter answers through the view methods: it
 * sets texts, icons and cover, asks for an unfollow confirmation, or requests navigation through
 * openPlaylistDetail. That navigation can start a subscription, which destroy disposes.
 */
package app.search.holder

import adapter.BaseViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ext.getAttrColor
import app.ext.setOnClickListenerDebounce
import app.listing.AudioListView
import app.ui.audiolist.PlaylistFragment
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.search.IAudioPlaylist
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.widget.GaltetroImageView
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.applyPadding
import com.galtetro.app.util.showConfirmDialog
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.onClick
import io.reactivex.disposables.Disposable
import search.presenter.PlaylistDetailPresenter
import javax.inject.Inject

class PlaylistListHolder(containerView: View) :
    BaseViewHolder<IAudioPlaylist>(containerView), PlaylistDetailPresenter.PlaylistDetailView {
    @Inject override lateinit var presenter: PlaylistDetailPresenter

    /**
     * Holds the daily mix subscription from openPlaylistDetail; each new open overwrites it, so
     * destroy disposes only the latest one.
     */
    private var disposable: Disposable? = null

    private val cell by lazy { itemView.findViewById<View>(R.id.cell) }
    private val listImage by lazy { itemView.findViewById<GaltetroImageView>(R.id.listImage) }
    private val listName by lazy { itemView.findViewById<TextView>(R.id.listName) }
    private val listDescription by lazy { itemView.findViewById<TextView>(R.id.listDescription) }
    private val listFollowers by lazy { itemView.findViewById<TextView>(R.id.listFollowers) }
    private val actionButtonText by lazy { itemView.findViewById<TextView>(R.id.actionButtonText) }
    private val actionButton by lazy { itemView.findViewById<ImageView>(R.id.actionButton) }
    private val actionButtonContainer by lazy { itemView.findViewById<View>(R.id.actionButtonContainer) }

    @Inject lateinit var userPreferences: UserPreferences

    /**
     * Null when the holder's listener is not a PlaylistListener.
     */
    override fun getAnalyticsFactory(): CustomFirebaseEventFactory? =
        (customListener as? PlaylistListener)?.eventFactory

    init {
        GaltetroApplication.getInstance()
            .getComponent(context)
            .inject(this)
        // Cell and cover taps both go to openPlaylist with a 500 ms debounce.
        cell.setOnClickListenerDebounce(500L) { presenter.openPlaylist() }
        actionButtonContainer.onClick {
            presenter.onFollowToggleClick()
        }
        actionButtonContainer.applyPadding(R.dimen.large_padding)
        listImage.setSelectable(false)
        listImage.setOnClickListenerDebounce(500L) { presenter.openPlaylist() }
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    override fun setFollowText(text: Int) {
        actionButtonText.text = context.getString(text)
    }

    override fun setDescription(text: String) {
        listDescription.text = text
    }

    override fun setFollowIcon(icon: Int) {
        actionButton.setImageDrawable(ContextCompat.getDrawable(context, icon))
    }

    override fun setFollowColor(color: Int) {
        actionButtonText.setTextColor(context.getAttrColor(color))
    }

    override fun showUnfollowConfirm() {
        // presenter.onFollowClick runs only on the positive button; dismissing the dialog leaves
        // the follow state unchanged.
        context.showConfirmDialog(R.string.unfollow_list_dialog_title, R.string.unfollow_list_dialog_body, onPositiveClick = {
            presenter.onFollowClick()
        })
    }

    override fun setFollowers(text: String) {
        listFollowers.text = text
    }

    override fun showPlaceholderCover() {
        listImage.showPlaceholder()
    }

    override fun setTitle(text: String) {
        listName.text = text
    }

    override fun setOwnerActionsVisible(visible: Boolean) {
        actionButtonContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showSingleCover(url: String) {
        listImage.showImage(url)
    }

    override fun showMosaic(img1: String, img2: String, img3: String, img4: String) {
        // The four URLs are passed on as a list in argument order.
        listImage.showPlaylistMosaic(listOf(img1, img2, img3, img4))
    }

    /**
     * Ignored when the holder's listener is not a PlaylistListener.
     */
    override fun onPlaylistSelected(playList: AudioPlaylist, position: Int) {
        (customListener as? PlaylistListener)?.onItemClick(playList, position)
    }

    override fun openPlaylistDetail(playList: AudioPlaylist) {
        (customListener as? AudioListView)?.refresh2()
        // Without a MainActivity instance, only the refresh2 call above takes effect and nothing
        // is tracked or opened.
        val activity = MainActivity.getInstance()
        if (activity != null) {
            // Both the analytics label and the navigation run after a 200 ms delay rather than at
            // once.
            after(200L) {
                // The label value tells daily mix opens apart from regular playlist opens.
                if (playList.isDailyMix()) {
                    AppUtils.trackAnalyticsLabel(
                        context,
                        Analytics.PLAYLIST,
                        R.string.open_from_home_slider,
                        activity.getString(R.string.daily_playlist)
                    )
                } else {
                    AppUtils.trackAnalyticsLabel(
                        context,
                        Analytics.PLAYLIST,
                        R.string.open_from_home_slider,
                        activity.getString(R.string.regular_playlist)
                    )
                }
                if (playList.isDailyMix()) {
                    // A daily mix is rebuilt from user preferences before opening; the empty error
                    // handler means nothing opens if that fails.
                    disposable = AudioPlaylist.createDailyMix(userPreferences)
                        .subscribe({ playlist ->
                            activity.replaceFragment(PlaylistFragment.newInstanceWithFollow(playlist))
                        }, { })
                } else {
                    // Regular playlists open directly, with no subscription.
                    activity.replaceFragment(PlaylistFragment.newInstanceWithFollow(playList))
                }
            }
        }
    }

    override fun destroy() {
        disposable?.dispose()
    }

    /**
     * Implemented by the holder's listener: eventFactory feeds getAnalyticsFactory, and
     * onItemClick receives onPlaylistSelected.
     */
    interface PlaylistListener {
        val eventFactory: CustomFirebaseEventFactory
        fun onItemClick(playList: AudioPlaylist, position: Int)
    }

}
