/*
 * Shows a paged, filterable ranking of podcasts and tracks which podcasts scroll into view. The
 * injected presenter drives the screen through the view callbacks (showPodcastRanking,
 * showFilters, refreshList), and filter choices come back through onActivityResult to the
 * presenter. A page-tracking view model hears about visibility on resume and pause and is closed
 * with the view. The binding exists only between onCreateView and onDestroyView, so every path
 * through recyclerView must run inside that window.
 */
package explore

import adapter.GenericAdapter
import app.analytics3.TrackingEventHandler
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import app.ui.audio.BaseAudioFragment
import app.binding.PodcastRankingBinding
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.podcast.api.PodcastRankingService
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Origin
import com.galtetro.app.model.PodcastRanking
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.filter.activity.FilterActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.getLocalizedText
import com.galtetro.app.util.setupToolbarForFragment
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import app.di.consent.spanishLocale
import app.podcast.detail.PodcastRankingViewHolder
import app.di.injectors.PodcastRankingRepository
import playback.Presenter
import javax.inject.Inject
import app.listing.RefreshListener
import app.surprise2.PodcastRankingPresenter
import app.surprise2.PodcastRankingPresenter.PodcastRankingView
import app.screen.ScreenView
import app.di.session.PageTrackerViewModel
import theme.FeatureRegistry

class PodcastRankingFragment : BaseAudioFragment(), PodcastRankingView, RefreshListener, ScreenView {

    companion object {
        /**
         * onActivityResult acts only on results carrying this request code, so other results
         * reaching this fragment are ignored.
         */
        private const val REQUEST_FILTER = 5
    }

    override val screenTitle: String
        get() = requireContext().getLocalizedText(requireContext(), R.string.podcast_ranking, spanishLocale())

    /**
     * Built on first use rather than at construction; the viewModels delegate reads it only when
     * viewModel is first accessed.
     */
    private val component by lazy { this.getFragmentComponent().viewModelFactory() }

    private val viewModel: PageTrackerViewModel by viewModels { this.component }

    private var _binding: PodcastRankingBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, because _binding is null
     * outside that span.
     */
    private val binding get() = _binding!!

    /**
     * Reads the current binding on each access, so it must be read only while the view exists.
     */
    val recyclerView: CleanRecyclerView<PodcastRanking, PodcastRanking>?
        get() = binding.podcastRanking as CleanRecyclerView<PodcastRanking, PodcastRanking>

    @Inject
    lateinit var mPresenter: PodcastRankingPresenter

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    override fun onRefresh() {
        viewModel.onBack()
        MainActivity.getInstance()?.setNavigationVisible(true)
    }

    override fun refresh() {
        viewModel.onBackFromPlayer()
    }

    /**
     * The filter activity's answer returns to onActivityResult under REQUEST_FILTER.
     */
    override fun showFilters(filters: ArrayList<Filter>) {
        AppUtils.trackAnalyticsEvent(getHostActivity(), Analytics.PODCAST, R.string.filter)
        startActivityForResult(FilterActivity.createIntent(getHostActivity(), filters), REQUEST_FILTER)
    }

    override fun showPodcastRanking(service: PodcastRankingService, cache: PodcastRankingRepository) {
        val adapter = GenericAdapter<PodcastRanking>(PodcastRankingViewHolder::class.java, R.layout.adapter_ranking_podcast_row)

        // The adapter gets its pages from service and its cached rows from cache; a failed load
        // and an empty result both show the same no-connection layout.
        recyclerView?.loadPaged(adapter, service, cache)
        recyclerView?.setErrorLayout(R.layout.no_connection_layout_clean)
        recyclerView?.setEmptyLayout(R.layout.no_connection_layout_clean)

        // The lambda maps an adapter position to its podcast; getOrNull keeps positions past the
        // loaded data from throwing, e.g. position 10 with 10 rows (indices 0 to 9) yields null.
        recyclerView?.recyclerView?.let { recyclerView ->
            trackingEventHandler
                .trackImpressions(recyclerView, { adapter.data.getOrNull(it)?.podcast }, Origin.PODCAST_RANKING_FRAGMENT)
        }

        // Reset podcast impressions when the data is loaded from cache
        recyclerView?.setEventListener { event ->
            if (event == CleanRecyclerView.Event.DATA_LOADED_FROM_CACHE) trackingEventHandler.resetImpressions()
        }
    }

    /**
     * Reads mPresenter, which is lateinit and set only by initPresenter, so calling this before
     * injection throws.
     */
    override fun getPresenter(): Presenter<Any>?
    = this.mPresenter as Presenter<Any>

    override fun initPresenter() {
        // Fills both @Inject fields; every use of mPresenter or trackingEventHandler depends on
        // this having run first.
        getFragmentComponent().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (getHostActivity() as AppCompatActivity).setSupportActionBar(binding.toolbarContainer.toolbar)
        (getHostActivity() as AppCompatActivity).supportActionBar?.setTitle("")
        setHasOptionsMenu(true)

        MainActivity.getInstance()?.setNavigationVisible(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or a null intent is ignored; with a non-null intent the apply event
        // is tracked even when the filters extra is missing and no filters are applied.
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK && data != null) {
            data.getParcelableArrayListExtra<Filter>("filters_extra")?.let {
                mPresenter.applyFilters(it)
            }

            AppUtils.trackAnalyticsEvent(getHostActivity(), Analytics.PODCAST, R.string.apply_filter)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val menuRedId = R.menu.menu_filter_dark

        inflater.inflate(menuRedId, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PodcastRankingBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        // The view model is closed and the impression tracker released before the base teardown,
        // and the binding is dropped last.
        viewModel.close()
        trackingEventHandler.release()
        super.onDestroyView()
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            // Returning true marks the item as handled so it is not passed on; other items go to
            // the base class.
            R.id.filter_screen -> {
                openFilterScreen()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    fun openFilterScreen() {
        mPresenter.loadFilters()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Each resume reports the page as visible with the localized title, paired with
        // viewModel.onPause on pause.
        loadRanking()
    }

    private fun loadRanking() {
        viewModel
            .withTitle(screenTitle)
            .onPageVisible(this, getHostActivity())
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(getHostActivity(), getString(R.string.ranking))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getHostActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dark-mode flag only changes how the toolbar is styled.
        val darkMode = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)

        binding.toolbarContainer.toolbar.setupToolbarForFragment(getString(R.string.podcast_ranking), this, darkMode, true)
        MainActivity.getInstance()?.setNavigationVisible(true)
    }

    override fun refreshList() {
        // Reads the binding, so it must not be called after onDestroyView.
        recyclerView?.reloadData()
    }
}
