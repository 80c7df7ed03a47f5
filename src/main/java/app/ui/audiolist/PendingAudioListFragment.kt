/*
 * Pending-audios variant of the playlist fragment, configured the same way as the favourites one.
 * newInstance stores the playlist under "PLAYLIST", and initPresenter injects
 * PendingAudiosPresenter, installs it and passes it that playlist. Back opens the Plus screen, and
 * a podcast opens through ObriTraNavigator.
 */
package app.ui.audiolist

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.playlist.detail.PendingAudiosPresenter
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.PendingAudioStrategy
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Origin
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import javax.inject.Inject

class PendingAudioListFragment : PlaylistFragment() {

    override fun getProviderStrategy(): AudioListProviderStrategy = PendingAudioStrategy()

    // region [Dependency Injection]
    @Inject
    lateinit var pendingPresenter: PendingAudiosPresenter

    // endregion

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.LLaterAudioList

    override fun refresh2() {
        // nothing
    }

    override val origin: Origin get() = Origin.PENDING_AUDIOS_FRAGMENT

    override fun showFragment(fragment: Fragment) {
        // nothing
    }

    override fun initPresenter() {
        // With no current activity, injection and presenter setup are skipped.
        currentActivity ?: return
        getFragmentComponent().inject(this)
        // Relies on inject having just filled pendingPresenter.
        playlistPresenter = pendingPresenter
        // Reads the key written by newInstance; null if absent.
        playlistPresenter.playlist = arguments?.getParcelable<AudioPlaylist>("PLAYLIST")
    }

    override fun setPosition(position: Int) {
        // Every position is routed to the download-limit dialog.
        showDownloadLimitDialog(position)
    }

    override fun openPodcast(idPodcast: Long) {
        ObriTraNavigator.startObriTraTracked(requireContext(), idPodcast, CustomFirebaseEventFactory.PodcastAudioList, WebViewFragment.Origin.AUDIO_INFO)
    }

    override fun trackEvent(idAudio: Int, eventFactory: CustomFirebaseEventFactory) {
        // nothing
    }

    override fun onBackPressed2() {
        // Back always launches PlusActivity with the explore-episode strategy.
        startActivity(PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }
    // region [Factory]

    companion object Factory {
        fun newInstance(playlist: AudioPlaylist): PendingAudioListFragment {
            val fragment = PendingAudioListFragment()
            fragment.arguments = Bundle().apply { putParcelable("PLAYLIST", playlist) }
            return fragment
        }
    }

    // endregion
}
