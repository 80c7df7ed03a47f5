/*
 * Shows an audio list on AudioListFragment, with an injected AudioHistoryService as data source
 * and AudioHistoryCache as cache. Injection happens in onCreate, so the lateinit service, cache
 * and analytics fields are usable only from then on. On each resume the screen reports itself
 * visible to the PageTrackerViewModel and records "my_history" as the current analytics screen.
 * Pause and destroy are passed on to the same view model. The empty layout's button switches the
 * main activity to the explore tab.
 */
package app.downloads

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.galtetro.app.R
import app.audio.download.AudioHistoryCache
import com.galtetro.app.data.myivoox.api.AudioHistoryService
import app.di.session.PageTrackerViewModel
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.home3.AudioListFragment
import com.galtetro.app.interfaces.AudioHistoryStrategy
import com.galtetro.app.interfaces.AudioListProviderStrategy
import app.listing.AudioListView
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import app.player.injection.HistoryAudioOptions
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import app.screen.ScreenView
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import app.analytics4.ScreenCache
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyHistoryAudioFragment : AudioListFragment<Audio>(), AudioListView, ScreenView {

    companion object {
        /**
         * Takes no arguments, so the fragment needs no bundle.
         */
        fun newInstance() = MyHistoryAudioFragment()
    }

    private val viewModelFactory by lazy { getFragmentComponent().viewModelFactory() }

    private val viewModel by viewModels<PageTrackerViewModel> { viewModelFactory }

    @Inject
    override lateinit var service: AudioHistoryService
    @Inject
    override lateinit var cache: AudioHistoryCache
    /** Records this screen as the current one for the analytics events. */
    @Inject
    lateinit var analytics: ScreenCache
    /**
     * Lazy so getString runs on first use, once the fragment is attached; the string is then kept
     * for both title and screenTitle.
     */
    private val historyTitle by lazy { getString(R.string.myGaltetro_history) }

    override fun getProviderStrategy(): AudioListProviderStrategy = AudioHistoryStrategy()
    override val screenTitle: String get() = title
    override val title: String get() = historyTitle
    override val origin: Origin get() = Origin.MY_HISTORY_AUDIO_FRAGMENT
    override val section: Section get() = Section.MY_HISTORY_AUDIO_SECTION
    override fun createMapper() = createAudioAdsTransformer()
    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    /**
     * Forwards the refresh to the view model as a return from the player.
     */
    override fun refresh() {
        viewModel.onBackFromPlayer()
    }

    override fun showFragment(fragment: Fragment) {
    }

    override fun refresh2() {
    }

    override fun createDefaultState() = HistoryAudioOptions()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recycler?.setEmptyLayout(R.layout.empty_my_history_audios_clean)
        // If the recycler has no view with that id, no click listener is set.
        recycler?.findViewById<Button>(R.id.myAudiosButton)?.setOnClickListener { onExploreClicked(it) }
    }

    override fun trackEvent(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {}

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // Injected right after super.onCreate, before the later lifecycle steps that read service,
        // cache or analytics.
        getFragmentComponent().inject(this)
    }

    override fun openPodcast(podcastId: Long) {
        ObriTraNavigator.startObriTraTracked(requireContext(), podcastId, CustomFirebaseEventFactory.PodcastAudioList, WebViewFragment.Origin.AUDIO_INFO)
    }

    override fun onDestroy() {
        // The view model is closed before the base teardown.
        viewModel.close()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()

        // The page is reported visible first, and the analytics screen name is recorded afterwards
        // in a coroutine.
        loadHistory()

        // Launched in lifecycleScope on the main thread, so it is cancelled if the fragment's
        // lifecycle is destroyed before it runs.
        lifecycleScope.launch(Dispatchers.Main) {
            analytics.trackScreen("my_history")
        }
    }

    private fun loadHistory(){
        // Sets the tracker's title to the history string and reports the page visible with the
        // host activity.
        viewModel.withTitle(screenTitle).onPageVisible(this, hostActivity)
    }

    /**
     * Needs a MainActivity host, because the cast throws for any other activity.
     */
    private fun onExploreClicked(@Suppress("UNUSED_PARAMETER") view: View){
        (hostActivity as MainActivity).selectMenuItem(R.id.menu_explore)
    }

    override fun onBackPressed2() {
        startActivity(PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }
}
