/*
 * Binds one playlist row and sends its taps to an injected PlayListItemPresenter, which calls back
 * through the view methods here to fill in the name, owner, counts, mosaic and selection state. A
 * tap opens the playlist, and for suggested playlists it first logs an analytics label. A long
 * press or the image's selection callback changes selection and reports the new state to the
 * presenter, which answers through notifySelection to the adapter's listener.
 */
package app.rows

import adapter.BaseViewHolder
import android.view.View
import app.binding.PlaylistItemBinding
import app.di.misc.PlayListItemPresenter
import app.listing.AudioListActions
import app.player.injection.SelectionListener
import app.ui.audiolist.PlaylistFragment
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AudioPlaylistSearch
import com.galtetro.app.model.PlayListView
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.widget.GaltetroImageView
import com.galtetro.app.util.AppUtils
import torvenor.bajoca.lib.setVisible
import javax.inject.Inject

class MyPlaylistViewHolder(containerView: View) : BaseViewHolder<PlayListView>(containerView), PlayListItemPresenter.PlayListItemView, SelectionListener {

    private lateinit var binding: PlaylistItemBinding

    /**
     * Filled by the component injection in init, and read by every listener below, so injection
     * has to happen before any tap.
     */
    @Inject
    override lateinit var presenter: PlayListItemPresenter

    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)

        binding = PlaylistItemBinding.bind(containerView)

        binding.itemLayout.setOnClickListener {
            presenter.run {
                // Inside run, getData() is the presenter's, so the check uses the presenter's
                // current item.
                if (getData() is PlayListView.SuggestedPlayListView) {
                    AppUtils.trackAnalyticsLabel(context, Analytics.PLAYLIST, R.string.open_from_playlist_screen, context.getString(R.string.suggested_playlist))
                }
                onPlaylistClicked()
            }
        }

        binding.playListImg.callback = object : GaltetroImageView.SelectionCallback {
            override fun onSelectionChanged(isSelected: Boolean) {
                presenter.onSelectionChanged(isSelected)
            }

            override fun onAnimationFinished() {
            }
        }

        binding.itemLayout.setOnLongClickListener {
            // The state returned by toggleSelection is passed on, so the presenter gets the
            // image's new state. Returning true consumes the long press, so the click listener
            // does not also fire.
            presenter.onSelectionChanged(binding.playListImg.toggleSelection())
            true
        }
    }

    override fun setAudioCount(count: Int) {
        binding.audioSize.text = count.toString()
    }

    override fun openPlaylistSearch(audioPlayList: AudioPlaylistSearch) {
        // Nothing opens when no MainActivity instance is available.
        MainActivity.getInstance()?.run {
            replaceFragment(PlaylistFragment.newInstanceWithFollow(audioPlayList.audioPlaylist))
        }
    }

    override fun setSelectedState(isSelected: Boolean) {
        binding.run {
            playListImg.showCheckState(isSelected)
        }
    }

    override fun deselectItem() {
        binding.playListImg.setSelectedState(false)
    }

    override fun notifySelection(isSelected: Boolean, audioPlayList: AudioPlaylistSearch) {
        // A selected state goes to onPlaylistRemoved and a deselected one to onPlaylistPlayed.
        // When customListener is not an AudioListActions, neither is called.
        if (isSelected) {
            (customListener as? AudioListActions)?.onPlaylistRemoved(audioPlayList.audioPlaylist)
        } else {
            (customListener as? AudioListActions)?.onPlaylistPlayed(audioPlayList.audioPlaylist)
        }
    }

    override fun setMosaic(playlistMosaic: List<String>) {
        binding.playListImg.showPlaylistMosaic(playlistMosaic)
    }

    override fun setName(name: String) {
        binding.playListName.text = name
    }

    override fun setUsername(username: String) {
        binding.tvOwnerName.text = username
    }

    override fun setFollowers(count: Int) {
        binding.tvPlayListFollowers.text = count.toString()
    }

    override fun setSmartPlaylist(smartPlayList: Boolean) {
        // The smart-playlist flag decides whether the image can be selected at all.
        binding.playListImg.setSelectable(smartPlayList)
    }

    override fun setOwnerVisible(visible: Boolean) {
        binding.tvOwnerName.setVisible(visible)
    }

    companion object Constants {
        /**
         * Layout resource for this row type, read fresh on each access.
         */
        val layoutId: Int
            get() = R.layout.row_my_playlist
    }
}
