/*
 * Renders one suggested-playlist card and acts as the view for an injected ProfileEditor
 * presenter. The presenter pushes the card's name, owner, counts, mosaic and follow state into the
 * show and set callbacks, while taps on the card and on the follow icon are sent back to it.
 * Opening the playlist is handed to a PlaylistViewHolder.PlaylistActionListener, and the search
 * screen to the MainActivity instance. Injection in init must finish before any callback or click,
 * because the presenter and image loader are lateinit.
 */
package app.injection

import adapter.BaseViewHolder
import app.home2.PlaylistViewHolder
import app.presenter.ProfileEditor
import app.player.injection.SelectionListener
import app.ui.audiolist.PlaylistFragment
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
import dynamiccontent.DynamicSectionItem
import imageloader.ImageLoader
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import javax.inject.Inject

class SuggestedPlaylistViewHolder(containerView: View) :
        BaseViewHolder<DynamicSectionItem.PlaylistItem>(containerView), ProfileEditor.PlaylistDetailView, SelectionListener {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    override lateinit var presenter: ProfileEditor

    /**
     * Each view is looked up once, on first access; the click setup in init forces the lookups for
     * mainContainer and ivFollowList.
     */
    private val mainContainer by lazy { itemView.findViewById(R.id.mainContainer) as View }
    private val ivFollowList by lazy { itemView.findViewById(R.id.ivFollowList) as ImageView }
    private val playListImg by lazy { itemView.findViewById(R.id.playListImg) as GaltetroImageView }
    private val tvOwnerName by lazy { itemView.findViewById(R.id.tvOwnerName) as TextView }
    private val audiosNotListenedText by lazy { itemView.findViewById(R.id.tvAudiosNotListened) as TextView }
    private val audioSize by lazy { itemView.findViewById(R.id.audioSize) as TextView }
    private val tvPlayListFollowers by lazy { itemView.findViewById(R.id.tvPlayListFollowers) as TextView }
    private val playListName by lazy { itemView.findViewById(R.id.playListName) as TextView }

    companion object {}

    init {
        // Runs before the listeners are set, so presenter is already initialized whenever a click
        // handler reads it.
        GaltetroApplication.getComponent().viewHolderComponent(context).inject(this)
        mainContainer.setOnClickListener {
            AppUtils.trackAnalyticsLabel(context, Analytics.PLAYLIST, R.string.open_from_playlist_screen, context.getString(R.string.suggested_playlist))
            presenter.openPlaylistSearch()
        }
        ivFollowList.setOnClickListener {
            // When checkStatus() is false, nothing is toggled and NoConnectionGeneric is posted on
            // the default EventBus instead.
            if (checkStatus()) {
                // The label is chosen from the state before the toggle, so a followed playlist
                // logs playlist_unfollow.
                if (presenter.data.playlist.isFollowed) {
                    AppUtils.trackAnalyticsLabel(context, Analytics.PLAYLIST, R.string.playlist_unfollow, context.getString(R.string.suggested_playlist))
                } else {
                    AppUtils.trackAnalyticsLabel(context, Analytics.PLAYLIST, R.string.playlist_follow, context.getString(R.string.suggested_playlist))
                }
                presenter.toggleFollow()
            } else {
                de.greenrobot.event.EventBus.getDefault().post(NoConnectionGeneric)
            }
        }
    }

    override fun showUsername(username: String) {
        tvOwnerName.text = username
    }

    override fun showAudioCount(count: Int) {
        audioSize.text = count.toString()
    }

    override fun showFollowersCount(followersCount: Int) {
        tvPlayListFollowers.text = followersCount.toString()
    }

    override fun showPlaylist(playList: AudioPlaylist) {
        // Copying to a local lets the smart cast work; if the listener is any other type or null,
        // the call is skipped.
        val listener = customListener
        when (listener) {
            is PlaylistViewHolder.PlaylistActionListener -> listener.onRadioSelected(playList)
        }
    }

    override fun openSearch(audioPlayList: AudioPlaylistSearch) {
        // When getInstance() returns null, the safe call skips the fragment replacement and the
        // search screen is not shown.
        val step1Activity = MainActivity.getInstance()
        step1Activity?.replaceFragment(PlaylistFragment.newInstanceWithFollow(audioPlayList.audioPlaylist))
    }

    override fun deselectItem() {
        playListImg.setSelectedState(false)
    }

    override fun showMosaic(playlistMosaic: List<String?>) {
        // Null entries are dropped, so a list of [url, null] shows only one image.
        playListImg.showPlaylistMosaic(playlistMosaic.filterNotNull())
    }

    override fun setFollowed(followed: Boolean) {
        if (followed) {
            // A true value loads the subscribe icon and false loads the unsubscribed one, into the
            // same view the follow click handler is attached to.
            imageLoader.resource { drawable { R.drawable.ic_orange_ranking_subscribe } }.into(ivFollowList)
        } else {
            imageLoader.resource { drawable { R.drawable.ic_orange_ranking_without_subscription } }.into(ivFollowList)
        }
    }

    override fun setName(name: String) {
        playListName.text = name
    }

    override fun showFollowing() {
        // Only the OK callback calls refreshFollowStatus; the cancel button is given no callback
        // here.
        DialogBuilder(context)
                .setTitle(R.string.unfollow_list_dialog_title)
                .setMessage(R.string.unfollow_list_dialog_body)
                .setOkButtonText(R.string.dialog_yes).setCancelButtonText(R.string.dialog_no)
                .setOkButtonCallback { presenter.refreshFollowStatus() }
                .create()
                .show()
    }

    override fun setUserVisible(userVisible: Boolean) {
        tvOwnerName.setVisible(userVisible)
    }
}
