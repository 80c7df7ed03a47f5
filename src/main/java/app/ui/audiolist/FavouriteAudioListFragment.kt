/*
 * Favourites variant of the playlist fragment. It supplies its list strategy, event factory,
 * origin and an empty layout that depends on whether the user is anonymous. newInstance stores the
 * playlist under "PLAYLIST". initPresenter then injects the favourites presenter, installs it as
 * playlistPresenter and hands it that playlist. Several callbacks (refresh2, showFragment,
 * trackEvent) are deliberately empty.
 */
package app.ui.audiolist

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.playlist.detail.FavouritePlaylistPresenter
import com.galtetro.app.R
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.FavouriteAudioListStrategy
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Origin
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import javax.inject.Inject

class FavouriteAudioListFragment : PlaylistFragment() {

    /**
     * A new strategy instance is returned on every call.
     */
    override fun getProviderStrategy(): AudioListProviderStrategy = FavouriteAudioListStrategy()

    // region [Dependency Injection]
    @Inject
    lateinit var favsPrsenter: FavouritePlaylistPresenter

    // endregion

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.FavouritesAudioList

    override fun refresh2() {
        // nothing
    }

    override fun getEmptyLayoutId(): Int {
        // An anonymous user gets the not-logged-in empty view; any other user gets the logged-in
        // one.
        return if (userPreferences.anonymous) R.layout.view_empty_playlist_favourites_not_logged else R.layout.view_empty_playlist_favourites_logged
    }

    override fun onBackPressed2() {
        startActivity(PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }

    override val origin: Origin get() = Origin.FAVOURITE_AUDIO_LIST_FRAGMENT

    override fun initPresenter() {
        // Without a current activity nothing is injected and playlistPresenter is not assigned
        // here.
        currentActivity ?: return
        getFragmentComponent().inject(this)
        // Injection must come first, since favsPrsenter is lateinit and only set by inject.
        playlistPresenter = favsPrsenter
        // The key must match the one used in newInstance; if the argument is missing, the playlist
        // is null.
        playlistPresenter.playlist = arguments?.getParcelable<AudioPlaylist>("PLAYLIST")
    }

    override fun openExplore() {
        // Only anonymous users are sent to login; for logged-in users this does nothing.
        if (userPreferences.anonymous) {
            currentActivity?.let { startActivity(LoginMainActivity.createAnonymousIntent(it)) }
        }
    }

    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    override fun openPodcast(idPodcast: Long) {
        // Uses the PodcastAudioList factory, not this fragment's own eventFactory.
        ObriTraNavigator.startObriTraTracked(requireContext(), idPodcast, CustomFirebaseEventFactory.PodcastAudioList, WebViewFragment.Origin.AUDIO_INFO)
    }

    override fun showFragment(fragment: Fragment) {
        // nothing
    }

    override fun trackEvent(idAudio: Int, eventFactory: CustomFirebaseEventFactory) {
        // nothing
    }

    // region [Factory]
    companion object Factory {
        /**
         * Arguments are set before the fragment is attached, so initPresenter can read "PLAYLIST".
         */
        fun newInstance(playlist: AudioPlaylist): FavouriteAudioListFragment {
            val fragment = FavouriteAudioListFragment()
            fragment.arguments = Bundle().apply { putParcelable("PLAYLIST", playlist) }
            return fragment
        }
    }

    // endregion
}
