/*
 * Shows the featured-today audio list on top of BaseAudioListFragment, supplying its data source,
 * mapper, section and origin. Dependencies are injected in onCreate, so service and cache cannot
 * be read before then. The title and the first-page-cached flag come from the arguments written by
 * newInstance. A PageTrackerViewModel follows the lifecycle: onResume subscribes it with the title
 * and tracks the screen on the IO dispatcher, onPause pauses it, and onDestroy closes it before
 * the superclass runs.
 */
package app.home3

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.data.audio.FeaturedTodayAudioCache
import datasource.ItemSource
import app.di.session.PageTrackerViewModel
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.listing.AudioListView
import transformer.ListTransformer
import app.screen.ScreenView
import com.galtetro.app.data.home.api.FeaturedTodayService
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.FeaturedTodayStrategy
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeaturedTodayFragment : BaseAudioListFragment<Audio>(), AudioListView, ScreenView {

    @Inject
    lateinit var featureTodayService: FeaturedTodayService

    @Inject
    override lateinit var cache: FeaturedTodayAudioCache

    /**
     * Taken from the fragment component the first time viewModel is used.
     */
    private val viewModelFactory: ViewModelProvider.Factory by lazy { getFragmentComponent().viewModelFactory() }

    private val viewModel: PageTrackerViewModel by viewModels { viewModelFactory }

    /**
     * Falls back to false when there are no arguments or the key is absent.
     */
    private val firstPageCached: Boolean by lazy { arguments?.getBoolean(EXTRA_FIRST_PAGE_CACHED, false) ?: false }

    /**
     * Falls back to an empty string, so the title is never null and the base toolbar is always set
     * up, never hidden.
     */
    override val title: String get() = arguments?.getString(EXTRA_TITLE_ACTIVITY) ?: ""

    override val screenTitle: String get() = title

    override val origin: Origin get() = Origin.FEATURED_TODAY_FRAGMENT

    override fun trackEvent(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {
        // No implementation required
    }

    override fun openPodcast(podcastId: Long) {
        // Opens the podcast through the navigator with a podcast-audio-list tracking event and the
        // AUDIO_INFO origin.
        ObriTraNavigator.startObriTraTracked(requireContext(),
                podcastId,
                CustomFirebaseEventFactory.PodcastAudioList,
                WebViewFragment.Origin.AUDIO_INFO)
    }

    // A new strategy is created on every access
    override fun getProviderStrategy(): AudioListProviderStrategy = FeaturedTodayStrategy()

    override fun createMapper(): ListTransformer<AudioView, Audio> = createAdapterHolder()

    override fun setPosition(position: Int) = showDownloadLimitDialog(position)

    override fun showFragment(fragment: Fragment) {
        // No implementation required
    }

    override fun refresh2() {
        // No implementation required
    }

    /**
     * Returns a new source on every read, built with the cached-first-page flag.
     */
    override val service: ItemSource<Audio> get() = featureTodayService.with(firstPageCached)

    override val section: Section get() = Section.FEATURED_TODAY_SECTION

    override fun onBackPressed2() {
        // Starts PlusActivity with the explore-episode strategy rather than navigating back.
        startActivity(PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getFragmentComponent().inject(this)
    }

    override fun onDestroy() {
        // Closes the view model before the superclass is destroyed.
        viewModel.close()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        subscribeFeed()
        // Tracking runs on the IO dispatcher, and lifecycleScope cancels it when the fragment is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) { getDataManager().trackScreen("FeaturedTodayFragment") }
    }

    private fun subscribeFeed() {
        viewModel.withTitle(screenTitle).onResume(this, getHostActivity())
    }

    override fun refresh() = viewModel.onBackFromPlayer()

    companion object FragmentFactory {

        private const val EXTRA_TITLE_ACTIVITY = "EXTRA_TITLE_ACTIVITY"
        private const val EXTRA_FIRST_PAGE_CACHED = "EXTRA_FIRST_PAGE_CACHED"

        // For example, newInstance("Top") gives the title "Top" and a service built with
        // with(false).
        fun newInstance(title: String, firstPageCached: Boolean = false) = FeaturedTodayFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_TITLE_ACTIVITY, title)
                putBoolean(EXTRA_FIRST_PAGE_CACHED, firstPageCached)
            }
        }
    }
}
