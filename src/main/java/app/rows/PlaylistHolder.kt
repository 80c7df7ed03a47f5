/*
 * Header row for the listen-later playlist. In init it injects a ListenLaterPresenter and sends
 * debounced taps to presenter.openListenLater. As a ListenLaterView it also receives
 * onPlaylistReady, which opens PendingAudioListFragment for the given playlist. The companion
 * gives the layout resource.
 */
package app.rows

import adapter.BaseViewHolder
import android.view.View
import app.binding.BadgeArrowBinding
import app.di.misc.ListenLaterPresenter
import app.ext.setOnClickListenerDebounce
import app.ui.audiolist.PendingAudioListFragment
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.PlayListView
import com.galtetro.app.ui.MainActivity
import javax.inject.Inject

class PlaylistHolder(containerView: View) :
    BaseViewHolder<PlayListView>(containerView), ListenLaterPresenter.ListenLaterView {

    @Inject
    override lateinit var presenter: ListenLaterPresenter

    private lateinit var binding: BadgeArrowBinding

    init {
        // Injection runs first, so presenter is set before the click handler can use it.
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        binding = BadgeArrowBinding.bind(containerView)

        binding.container.setOnClickListenerDebounce {
            presenter.openListenLater()
        }
    }

    /**
     * Nothing is opened when MainActivity.getInstance returns null.
     */
    override fun onPlaylistReady(playlist: AudioPlaylist) {
        MainActivity.getInstance()?.replaceFragment(PendingAudioListFragment.newInstance(playlist))
    }

    companion object {
        val layoutResId: Int get() = R.layout.header_playlist_listen_late
    }
}
