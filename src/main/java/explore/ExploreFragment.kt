/*
 * Builds the explore screen: a search bar over a pager with two tabs, an on-demand tab and a radio
 * tab. The view binding exists only between onCreateView and onDestroyView, and onActivityCreated
 * wires the pager, tabs and search bar inside that window. A launch flag in the fragment arguments
 * makes the first view jump to the radio tab and open the national radio category detail. A search
 * query goes to one of two search screens, chosen by a user preference. Page changes and lifecycle
 * callbacks feed the shared PageTrackerViewModel and the analytics calls.
 */
package explore

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.galtetro.app.R
import app.analytics3.AnalyticsTracker
import app.binding.ExploreBinding
import app.di.session.PageTrackerViewModel
import app.explore.SearchSummaryFragment
import app.listing.RefreshListener
import com.galtetro.app.model.RadioCategory
import app.screen.ScreenView
import com.galtetro.app.search.presentation.view.SearchFragment
import com.galtetro.app.ui.MainActivity
import app.ui.audio.BaseAudioFragment
import playback.BasePlayer as Presenter
import ui.viewholder.TabsPagerAdapter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.applyToolbarTopMargin
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Explore screen with a search bar and two tabs: on-demand content and radio.
 */
class ExploreFragment : BaseAudioFragment(),
    RefreshListener, ScreenView {

    companion object {

        private const val ARG_OPEN_COUNTRY_RADIOS = "ARG_OPEN_COUNTRY_RADIOS"

        /**
         * Always stores true, so a fragment built here opens the radio tab and the national
         * category on its first view. A fragment created with no arguments reads false and never
         * does.
         */
        fun newInstance(): ExploreFragment {
            val args = Bundle()

            val fragment = ExploreFragment()
            args.putBoolean(ARG_OPEN_COUNTRY_RADIOS, true)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Resolved lazily on the first access of viewModel, from the fragment's injected component.
     */
    private val owner by lazy { getFragmentComponent().viewModelFactory() }
    private val viewModel by viewModels<PageTrackerViewModel> { owner }

    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    @Inject
    lateinit var userPreferences: UserPreferences

    private var _binding: ExploreBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    /**
     * Is false when no arguments were set or once the category detail has been opened.
     */
    private val openCountryRadios get() = arguments?.getBoolean(ARG_OPEN_COUNTRY_RADIOS) ?: false

    /**
     * Fills the lateinit fields, so appAnalytics and userPreferences throw if they are read before
     * this runs.
     */
    override fun initPresenter(){
        getFragmentComponent().inject(this)
    }

    override fun getPresenter(): Presenter<Any>? {
        return null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.toolbarTitle.applyToolbarTopMargin()
        (getParentActivity() as? MainActivity)?.updateStatusBar(true)

        // The label order fixes the page indices: 0 is on-demand and 1 is radio. setCurrentItem(1)
        // and onPageSelected both rely on this order.
        val adapter = TabsPagerAdapter(requireContext(), childFragmentManager, listOf(
                getString(R.string.explore_tab_title),
                getString(R.string.explore_tab_radio)))
        binding.pager.adapter = adapter
        // The listener is added before the jump below, so the programmatic move to page 1 also
        // reaches onPageSelected.
        binding.pager.addOnPageChangeListener(pageChangeListener)
        binding.tabLayout.setupWithViewPager(binding.pager)

        if (openCountryRadios) {
            binding.pager.setCurrentItem(1, false)
            // Writes false back into the arguments Bundle, which outlives the view. A recreated
            // view then stays where it is instead of opening the category detail again.
            arguments?.putBoolean(ARG_OPEN_COUNTRY_RADIOS, false)
            val category = RadioCategory.national()
            (getParentActivity() as? MainActivity)?.replaceFragment(
                RadioCategoryDetailFragment.newInstance(category.id.toLong(), category.title))
        }

        // With the preference set, the query text is dropped and no search event is tracked.
        // Otherwise the query is tracked and handed to the summary screen.
        binding.searchBar.searchListener = { query ->
            if (userPreferences.isNewSearchFlowAbTest) {
                (getParentActivity() as MainActivity).replaceFragment(SearchFragment.newInstance())
            } else {
                appAnalytics.trackEvent(PredefinedEventFactory.Search.searchEvent(query.query))
                (getParentActivity() as MainActivity).replaceFragment(SearchSummaryFragment.newInstance(query))
            }
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // Runs on each tab switch, including the programmatic one in onActivityCreated, and hides
        // the keyboard with the window token of the current view.
        override fun onPageSelected(position: Int) {
            resetSearchState()

            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            // Position 0 reports the on-demand label, and any other position reports the radio
            // label.
            AppUtils.trackScreenView(getParentActivity(), if (position == 0) getString(R.string.explore_on_demand) else getString(R.string.explore_radio))
            if(position == 1) {
                appAnalytics.trackEvent(CustomFirebaseEventFactory.Explore.showLiveRadioCategories())
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    private fun resetSearchState() {
        // Clears a flag in user preferences that onRefresh also clears.
        userPreferences.isFromSearchNavigation = false
    }

    fun clearSearch(){
        // Reachable from outside the fragment, and it uses binding, so it throws when no view
        // exists.
        binding.searchBar?.resetText()
    }

    override fun onRefresh() {
        viewModel.onBack()
        resetSearchState()
        (getParentActivity() as? MainActivity)?.updateStatusBar(true)
    }

    /**
     * Constant title handed to the view model through withTitle in loadRadios.
     */
    override val screenTitle: String get() = "explorar"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ExploreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The view model is closed in onDestroyView, so it is closed once per view. After that,
        // page listeners are detached and the binding dropped, leaving no callbacks on the old
        // pager.
        viewModel.close()
        super.onDestroyView()
        binding.pager.clearOnPageChangeListeners()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the view model is told the page is visible each time the screen
        // returns.
        loadRadios()
        lifecycleScope.launch(Dispatchers.Main) {
            getDataManager().trackScreen("explore")
        }
    }

    override fun onStart() {
        super.onStart()
        // Reports the search and on-demand screen views on each start, whatever tab is showing;
        // tab-specific views are reported in onPageSelected.
        AppUtils.trackScreenView(getParentActivity(), getString(R.string.search))
        AppUtils.trackScreenView(getParentActivity(), getString(R.string.explore_on_demand))
        appAnalytics.trackEvent(CustomFirebaseEventFactory.ExploreSearch.showExploreSearchTab())
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getParentActivity())
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    private fun loadRadios() {
        viewModel.withTitle(screenTitle).onPageVisible(this, getParentActivity(), true)
    }

    override fun refresh() {
        viewModel.onBackFromPlayer()
    }
}
