/*
 * Shows the originals listing as a paged podcast grid with a filter menu, and passes the filters
 * chosen on the filter screen back to the presenter. The presenter's start calls showOriginals,
 * which hands the service and cache to the recycler view's paged loader. Applying filters changes
 * the service category and then calls refreshList, which reloads the same recycler view. The
 * page-tracker view model is notified on resume, pause, refresh and destroy. Dependencies are
 * injected in initPresenter, so mPresenter and appContext can only be used after it has run.
 */
package app.original.viewall

import adapter.GenericAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import app.analytics3.AssociatedContent
import app.velvoLia.VelvoLiaPodcastDataSource
import app.di.session.PageTrackerViewModel
import app.home.recommendation.PodcastHomeItem
import app.home2.PodcastItemHolder
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import app.screen.ScreenView
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.original.VelvoLiaService
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.FeaturedGalleryReset
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.filter.activity.FilterActivity
import com.galtetro.app.ui.home.fragment.GridFragment
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.getFragmentComponent
import javax.inject.Inject
import de.greenrobot.event.EventBus
import playback.Presenter

class ViewVelvoLiaFragment : GridFragment<PodcastHomeItem, Podcast>(),
    ViewVelvoLiaPresenter.ViewVelvoLiaView, ScreenView {

    @Inject
    lateinit var mPresenter: ViewVelvoLiaPresenter
    @Inject
    lateinit var appContext: Context

    private val viewModelFactory by lazy {
        getFragmentComponent().viewModelFactory()
    }

    private val viewModel by viewModels<PageTrackerViewModel> { viewModelFactory }
    /**
     * Read once, from the arguments set by newInstance; it is false when there are no arguments or
     * no such key, and it is passed to withHomeContent when paging starts.
     */
    private val firstPageCached by lazy { arguments?.getBoolean(ARG_FIRST_PAGE_CACHED, false) ?: false }
    /**
     * The listener returns no analytic events and ignores subscriptions; each read of
     * relatedPodcastsNavigator builds a new PodcastOpenerDefault tagged with this screen's origin.
     */
    val adapter by lazy {
        GenericAdapter<PodcastHomeItem>(PodcastItemHolder::class.java, R.layout.adapter_generic_podcast).apply {
            setCustomListener(object : PodcastItemHolder.AnalyticsSource {
                fun reset() {
                    // empty implementation
                }

                override val analyticEvent: AnalyticEvent? get() {
                    return null
                }

                override val relatedAnalyticEvent: AnalyticEvent? get() {
                    return null
                }

                override val relatedPodcastsNavigator: PodcastOpener get() = PodcastOpenerDefault(getOrigin())

                override fun onPodcastSubscribed(podcast: Podcast, pos: Int) {
                    // empty implementation
                }

                fun onPodcastLongClicked(podcast: Podcast) {
                    // empty implementation
                }
            })
        }
    }

    override fun getItemLayoutResId() = R.layout.adapter_generic_podcast

    override fun getLayoutResId() = R.layout.fragment_view_more_grid

    override val screenTitle: String get() = requireContext().getString(R.string.originals)

    override fun getTitle(): String = requireContext().getString(R.string.originals)

    /**
     * getOrNull returns null when pos is outside the loaded data (for example pos 5 with 3 items)
     * instead of throwing.
     */
    override fun getSectionItem(pos: Int): AssociatedContent? {
        return adapter.data.getOrNull(pos)?.podcast
    }

    override fun getOrigin(): Origin = Origin.VIEW_ALL_ORIGINALS_FRAGMENT

    /**
     * Called from the presenter's start. It enables the options menu so the filter item appears;
     * if cleanRecyclerView is null, nothing is loaded.
     */
    override fun showOriginals(service: VelvoLiaService, cache: VelvoLiaPodcastDataSource) {
        setHasOptionsMenu(true)
        cleanRecyclerView?.loadPaged(
            adapter,
            service.withHomeContent(firstPageCached),
            cache
        )
        cleanRecyclerView?.setShowHeaderWithPlaceholder(true)
    }

    /**
     * Besides the base refresh, it notifies the view model through onBack and, if a MainActivity
     * instance exists, asks it to update the status bar.
     */
    override fun onRefresh() {
        super.onRefresh()
        viewModel.onBack()
        MainActivity.getInstance()?.let {
            it.updateStatusBar(true)
        }
    }

    /**
     * Only notifies the view model; reloading the list is done by refreshList.
     */
    override fun refresh() {
        viewModel.onBackFromPlayer()
    }

    /**
     * The cast is unchecked, and generic erasure means it cannot fail at runtime for the injected
     * presenter.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPresenter(): Presenter<Any> = mPresenter as Presenter<Any>

    override fun initPresenter() {
        // Must run before mPresenter or appContext is used, or lateinit access throws.
        getFragmentComponent().inject(this)
    }

    /**
     * The host activity must be an AppCompatActivity, or these casts throw; the toolbar becomes
     * the action bar with an empty title.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (getHostActivity() as AppCompatActivity).setSupportActionBar(toolbar)
        (getHostActivity() as AppCompatActivity).supportActionBar?.title = ""
        setHasOptionsMenu(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the filter request that carries data is handled; if the
        // filters_extra list is missing, nothing is tracked or applied.
        if (requestCode == FILTER_SCREEN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            data.getParcelableArrayListExtra<Filter>("filters_extra")?.let {
                AppUtils.trackAnalyticsEvent(getHostActivity(), Analytics.PODCAST, R.string.apply_filter)
                mPresenter.applyFilters(it)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_filter_dark, menu)
    }

    /**
     * The view model is closed and FeaturedGalleryReset is posted before the base teardown runs.
     */
    override fun onDestroy() {
        viewModel.close()
        EventBus.getDefault().post(FeaturedGalleryReset())
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The filter_screen item comes from the menu inflated in onCreateOptionsMenu; any other
        // item goes to the base handling.
        if (item.itemId == R.id.filter_screen) {
            mPresenter.onFilterClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        startOriginalsListening()
    }

    /**
     * The screen title is set on the view model before onResume so the resume is recorded under
     * that title.
     */
    private fun startOriginalsListening() {
        viewModel.withTitle(screenTitle).onResume(
            this,
            getHostActivity()
        )
    }

    override fun refreshList() {
        cleanRecyclerView?.reloadData()
    }

    /**
     * The filters are copied into an ArrayList for the intent; request code 5 is what
     * onActivityResult matches on.
     */
    override fun showFilterScreen(currentFilters: List<Filter>) {
        AppUtils.trackAnalyticsEvent(appContext, Analytics.PODCAST, R.string.filter)
        startActivityForResult(
            FilterActivity.createIntent(
                getHostActivity(),
                ArrayList(currentFilters)
            ),
            FILTER_SCREEN_REQUEST_CODE
        )
    }

    companion object {

        private const val ARG_FIRST_PAGE_CACHED = "ARG_FIRST_PAGE_CACHED"
        private const val FILTER_SCREEN_REQUEST_CODE = 5

        /**
         * Stores the flag in the arguments so it is kept when the fragment is recreated; it
         * defaults to false.
         */
        fun newInstance(firstPageCached: Boolean = false): ViewVelvoLiaFragment {
            return ViewVelvoLiaFragment().apply {
                val args = Bundle()
                args.putBoolean(ARG_FIRST_PAGE_CACHED, firstPageCached)
                arguments = args
            }
        }
    }
}
