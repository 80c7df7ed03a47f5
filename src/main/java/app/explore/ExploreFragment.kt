/*
 * Hosts a tabbed ViewPager of child pages under a toolbar with a filter button, and carries the
 * filter selection between the presenter, the filter screen and the page on screen. showFilters
 * opens FilterActivity for a result, and onActivityResult stores the returned list in
 * mPresenter.filters and hands it to the current page if that page is a FilterReceiver. Each page
 * selection pushes the same stored list to the newly shown page. Page tracking runs through
 * PageTrackerViewModel: loaded on resume, paused on pause, closed before the view is torn down.
 */
package app.explore

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.createViewModelLazy
import androidx.viewpager.widget.ViewPager
import app.adapters.PodcastPagerAdapter
import app.analytics3.AnalyticsTracker
import app.binding.MisaRioBinding
import app.di.session.PageTrackerViewModel
import app.ext.withContext
import app.screen.ScreenView
import app.surprise2.ExplorePlusPresenter
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.Analytics
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.filter.activity.FilterActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.applyToolbarTopMargin
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.setupToolbarForFragment
import torvenor.bajoca.lib.onClick
import playback.Player
import javax.inject.Inject
import theme.FeatureRegistry

class ExploreFragment : BaseAudioFragment(), ExplorePlusPresenter.ExplorePlusView, ScreenView {

    private var _binding: MisaRioBinding? = null
    /**
     * Throws if read outside the window from onCreateView to onDestroyView, because _binding is
     * null outside it.
     */
    private val binding get() = _binding!!

    /**
     * Interface to communicate with the child fragments and pass the filters selection.
     */
    interface FilterReceiver {
        /**
         * Pages that do not implement this are skipped by the safe casts, so they never receive
         * filters.
         */
        fun onFiltersChanged(filters: ArrayList<Filter>)
    }

    /**
     * Instance of presenter.
     */
    @Inject
    lateinit var mPresenter: ExplorePlusPresenter

    /**
     * Analytics Tracker
     */
    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    /**
     * Lazy, so the fragment component is queried only when the view model is first created.
     */
    private val viewModelFactory by lazy { getFragmentComponent().viewModelFactory() }
    private val viewModel: PageTrackerViewModel by createViewModelLazy(
        PageTrackerViewModel::class,
        { viewModelStore },
        { viewModelFactory }
    )
    /**
     * Tab shown first; falls back to 0 when there are no arguments, so newInstance(1) opens the
     * second tab and a bare constructor opens the first.
     */
    private val initIndex: Int
        get() = arguments?.getInt("INIT_INDEX_EXTRA") ?: 0

    override fun getPresenter(): Player<Any> {
        return mPresenter as Player<Any>
    }

    override fun initPresenter() {
        // Fills mPresenter and appAnalytics; both are lateinit and throw if read before this runs.
        getFragmentComponent().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (getHostActivity() as AppCompatActivity).setSupportActionBar(binding.toolbar)
        (getHostActivity() as AppCompatActivity).supportActionBar?.setTitle("")
        // The action bar title is blanked, and the toolbar instead shows the tag string, styled by
        // the dark mode flag.
        withContext {
            val isDarkMode = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)
            binding.toolbar.setupToolbarForFragment(getString(R.string.galtetro_plus_original_tag), this@ExploreFragment, isDarkMode)
            (getHostActivity() as? MainActivity)?.updateStatusBar(true)
            setHasOptionsMenu(true)
            // The same button does different work depending on which page the pager is showing.
            binding.filter.onClick {
                // The first page behaves differently from the others
                if (binding.pager.currentItem == 0) {
                    mPresenter.onPlusClicked()
                } else {
                    mPresenter.refresh()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 15 is the request code used to open the filter screen
        if (requestCode == 15 && resultCode == Activity.RESULT_OK && data != null) {
            // A missing list changes nothing; otherwise the list is saved on the presenter first,
            // so later page switches deliver it too, then sent to the visible page.
            data.getParcelableArrayListExtra<Filter>("filters_extra")?.let { filters ->
                mPresenter.filters = filters
                (binding.pager.adapter?.instantiateItem(binding.pager, binding.pager.currentItem) as? FilterReceiver)?.onFiltersChanged(filters)
                AppUtils.trackAnalyticsEvent(getHostActivity(), Analytics.EXPLORE, R.string.apply_filter)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MisaRioBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The view model is closed while the binding still exists, before super and before
        // _binding is cleared.
        viewModel.close()
        super.onDestroyView()
        // Drops all view references so nothing touches the binding after the view is gone.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with loadContent in onResume, so tracking is paused and resumed on each visibility
        // change.
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        loadContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.separatorToolbar.applyToolbarTopMargin()
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Only the page at index 1 records an analytics event.
                if (position == 1) {
                    appAnalytics.trackEvent(CustomFirebaseEventFactory.Explore.selectPrograms())
                }
            }
        })
        binding.pager.setAdapter(PodcastPagerAdapter(requireContext(), childFragmentManager))
        // This listener was added earlier and hears this selection (initIndex 1 records the
        // event), while the filter listener below, added afterwards, does not.
        binding.pager.setCurrentItem(initIndex, false)
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                (binding.pager.adapter?.instantiateItem(binding.pager, position) as? FilterReceiver)?.onFiltersChanged(mPresenter.filters)
            }
        })
        // Run after the adapter is set so the tabs are built from its pages.
        binding.tabLayout.setupWithViewPager(binding.pager)
    }

    override val screenTitle: String
        get() = requireContext().getString(R.string.galtetro_plus_original_tag)

    override fun refresh() {
        // A refresh request is handled by the view model, not by reloading the pager.
        viewModel.onBackFromPlayer()
    }

    override fun showFilters(currentFilters: ArrayList<Filter>) {
        AppUtils.trackAnalyticsEvent(getHostActivity(), Analytics.EXPLORE, R.string.filter)
        // The result returns through onActivityResult under the same request code.
        startActivityForResult(FilterActivity.createIntent(getHostActivity(), currentFilters), 15)
    }

    private fun loadContent() {
        // The title must be set before onResume, which uses it for tracking.
        viewModel
            .withTitle(screenTitle)
            .onResume(this, getHostActivity())
    }

    companion object FACTORY {

        fun newInstance(initIndex: Int): ExploreFragment {
            return ExploreFragment().apply {
                // Arguments survive fragment recreation, so the starting tab is kept.
                arguments = Bundle().apply {
                    putInt("INIT_INDEX_EXTRA", initIndex)
                }
            }
        }
    }
}
