/*
 * Shows one playlist row and acts as the view its injected presenter drives. The init block
 * injects dependencies and attaches the click handlers. Clicks record an analytics label and then
 * hand control to the presenter. The presenter answers through the overridden callbacks, which
 * write the name, counts, owner, mosaic and follow icon into views that are looked up lazily. Two
 * callbacks leave the row itself: showSearch swaps in a playlist fragment, and the OK button of
 * the unfollow dialog calls back into the presenter.
 */
package app.injection.bindings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import adapter.BaseViewHolder
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioPlaylistSearch
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.widget.GaltetroImageView
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.checkStatus
import torvenor.bajoca.lib.setVisible
import dialog.DialogBuilder
import app.di.controller.PlaylistDetailPresenter
import app.player.injection.SelectionListener
import app.ui.audiolist.PlaylistFragment
import imageloader.ImageLoader
import javax.inject.Inject

class PlaylistViewHolder(
    containerView: View
) : BaseViewHolder<AudioPlaylist>(containerView),
    PlaylistDetailPresenter.PlaylistDetailView,
    SelectionListener {

    /**
     * Set by the inject call in init. Because it is lateinit, any use before that call throws
     * instead of yielding null.
     */
    @Inject
    override lateinit var presenter: PlaylistDetailPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Each view is found on its first access, not at construction. init touches cellView and
     * followIcon, so those two resolve right away, while the rest resolve on the first presenter
     * callback that writes to them.
     */
    private val cellView: View by lazy { itemView.findViewById<View>(R.id.cell) }
    private val followIcon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ivFollowList) }
    private val playListImage: GaltetroImageView by lazy { itemView.findViewById<GaltetroImageView>(R.id.playListImg) }
    private val ownerNameView: TextView by lazy { itemView.findViewById<TextView>(R.id.tvOwnerName) }
    private val audiosNotListenedView: TextView by lazy { itemView.findViewById<TextView>(R.id.tvAudiosNotListened) }
    private val audioSizeView: TextView by lazy { itemView.findViewById<TextView>(R.id.audioSize) }
    private val followersView: TextView by lazy { itemView.findViewById<TextView>(R.id.tvPlayListFollowers) }
    private val playListNameView: TextView by lazy { itemView.findViewById<TextView>(R.id.playListName) }

    init {
        // Injection runs before the listeners are attached, so presenter and imageLoader are set
        // before any click or callback can use them.
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        cellView.setOnClickListener { onCellClick() }
        followIcon.setOnClickListener { onFollowClick() }
    }

    private fun onCellClick() {
        AppUtils.trackAnalyticsLabel(
            context,
            Analytics.PLAYLIST,
            R.string.open_from_playlist_screen,
            context.getString(R.string.suggested_playlist)
        )
        presenter.openSearch()
    }

    private fun onFollowClick() {
        // Analytics and the presenter are reached only when checkStatus() passes. Otherwise a
        // NoConnectionGeneric event is posted on the default EventBus and the follow state stays
        // unchanged.
        if (checkStatus()) {
            // isFollowed is read before presenter.onFollowClick runs, so it gives the state before
            // the tap. A followed playlist logs playlist_unfollow, and an unfollowed one logs
            // playlist_follow.
            if (presenter.getData().isFollowed) {
                AppUtils.trackAnalyticsLabel(
                    context,
                    Analytics.PLAYLIST,
                    R.string.playlist_unfollow,
                    context.getString(R.string.suggested_playlist)
                )
            } else {
                AppUtils.trackAnalyticsLabel(
                    context,
                    Analytics.PLAYLIST,
                    R.string.playlist_follow,
                    context.getString(R.string.suggested_playlist)
                )
            }
            presenter.onFollowClick()
        } else {
            de.greenrobot.event.EventBus.getDefault().post(NoConnectionGeneric)
        }
    }

    override fun showAudioCount(count: Int) {
        // The template turns the Int into text. Passing the Int straight to TextView.setText would
        // make Android treat it as a string resource id.
        audioSizeView.text = "$count"
    }

    override fun showSearch(audioPlayList: AudioPlaylistSearch?) {
        // A null search result returns without navigating. A null MainActivity instance also skips
        // the fragment replacement.
        audioPlayList ?: return
        MainActivity.getInstance()?.replaceFragment(
            PlaylistFragment.newInstanceWithFollow(
                audioPlayList.audioPlaylist
            )
        )
    }

    override fun deselectItem() {
        playListImage.setSelectedState(false)
    }

    override fun showPlaylistMosaic(playlistMosaic: List<String>) {
        playListImage.showPlaylistMosaic(playlistMosaic)
    }

    /**
     * Only the drawable changes with the flag. Both branches load into the same followIcon through
     * imageLoader.
     */
    override fun setFollowed(followed: Boolean) {
        if (followed) {
            imageLoader
                .resource { drawable { R.drawable.ic_orange_ranking_subscribe } }
                .into(followIcon)
        } else {
            imageLoader
                .resource { drawable { R.drawable.ic_orange_ranking_without_subscription } }
                .into(followIcon)
        }
    }

    override fun setName(name: String) {
        playListNameView.text = name
    }

    override fun showUnfollowDialog() {
        DialogBuilder(context)
            .setTitle(R.string.unfollow_list_dialog_title)
            .setMessage(R.string.unfollow_list_dialog_body)
            .setOkButtonText(R.string.dialog_yes)
            .setCancelButtonText(R.string.dialog_no)
            .setOkButtonCallback { presenter.followPlaylist() }
            .create()
            .show()
    }

    override fun showUserName(username: String?) {
        // A null username sets the text to null, which leaves the view showing empty text.
        ownerNameView.text = username
    }

    override fun showFollowerCount(followerCount: Int) {
        followersView.text = "$followerCount"
    }

    override fun setUserNameVisible(visible: Boolean) {
        ownerNameView.setVisible(visible)
    }

    companion object {

        /**
         * The row layout for this holder, whose views must carry every id looked up above.
         */
        @LayoutRes
        fun getLayoutId(): Int = R.layout.adapter_related_playlist_row
    }
}
