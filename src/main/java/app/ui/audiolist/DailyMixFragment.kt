/*
 * Adapts the shared playlist screen from PlaylistFragment to a daily mix by supplying its provider
 * strategy, analytics event factory, origin and playback options. In initPresenter it swaps in an
 * injected daily-mix presenter and gives it the playlist that newInstance stored in the arguments.
 */
package app.ui.audiolist

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.player.injection.AudioOptionsConfig
import app.player.injection.DailyMixAudioOptions
import app.playlist.detail.DailyMixPresenter
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.DailyMixStrategy
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Origin
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import javax.inject.Inject

class DailyMixFragment : PlaylistFragment() {

    @Inject
    lateinit var dailyMixPresenter: DailyMixPresenter

    override fun getProviderStrategy(): AudioListProviderStrategy = DailyMixStrategy()

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.DailyMixAudioList

    override fun trackEvent(
            currentPosition: Int,
            event: CustomFirebaseEventFactory
    ) {
    }

    /**
     * Podcast opens are tagged with the podcast audio-list event factory and the audio-info
     * origin, not with this screen's own eventFactory or origin.
     */
    override fun openPodcast(podcastId: Long) {
        ObriTraNavigator.startObriTraTracked(
                requireContext(), podcastId, CustomFirebaseEventFactory.PodcastAudioList, WebViewFragment.Origin.AUDIO_INFO
        )
    }

    override val origin: Origin
        get() = Origin.DAILY_MIX_FRAGMENT

    override fun getPlaybackSource(): AudioOptionsConfig {
        return DailyMixAudioOptions()
    }

    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    override fun initPresenter() {
        // Without a parent activity nothing is injected and playlistPresenter is not assigned
        // here.
        if (getParentActivity() == null) return

        // Injection has to come first, because reading the lateinit dailyMixPresenter before it is
        // set throws UninitializedPropertyAccessException.
        getFragmentComponent().inject(this)
        playlistPresenter = dailyMixPresenter
        // The key must match the one newInstance writes; with no arguments the presenter's
        // playlist is set to null.
        playlistPresenter.playlist = arguments?.getParcelable("PLAYLIST")
    }

    override fun showFragment(fragment: Fragment) {
    }

    override fun onBackPressed2() {
        startActivity(PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }

    companion object {

        /**
         * The playlist is stored under the same "PLAYLIST" key that initPresenter reads back.
         */
        fun newInstance(playlist: AudioPlaylist): DailyMixFragment {
            return DailyMixFragment().apply {
                arguments = Bundle()
                arguments?.putParcelable("PLAYLIST", playlist)
            }
        }
    }
}
