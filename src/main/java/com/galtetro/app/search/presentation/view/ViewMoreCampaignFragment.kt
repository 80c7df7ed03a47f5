/*
 * Shows every campaign found for a search query in a two-column paged grid. The query and flags
 * travel in the arguments Bundle built by newInstance. On view creation, the injected presenter is
 * asked to load that query. The grid is only wired up when showSearchCampaigns is called with the
 * service and cache that feed it. mPresenter is set only once initPresenter has injected the
 * fragment, so reading it earlier throws.
 */
package com.galtetro.app.search.presentation.view

import adapter.GenericAdapter
import app.analytics3.AssociatedContent
import app.analytics3.TrackingEventHandler
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.audio.BaseAudioFragment
import app.search.cache2.SearchCampaignCache
import com.galtetro.app.R
import com.galtetro.app.data.search.api.SearchCampaignService
import com.galtetro.app.data.search.api.models.SearchCampaign
import com.galtetro.app.util.getFragmentComponent
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import com.vicpin.cleanrecycler.view.GridLayoutManagerWrapper
import javax.inject.Inject
import playback.BasePlayer as Presenter
import app.search.suggestion.CarouselCampaignHolder
import search3.ViewMoreSearchCampaignPresenter

/** A fragment showing all the campaign results of the search on a grid */
class ViewMoreCampaignFragment :
    BaseAudioFragment(),
    ViewMoreSearchCampaignPresenter.ViewMoreSearchCampaignView {

    companion object {
        private const val SEARCH_KEY = "search"
        private const val SHOW_TOOLBAR_KEY = "show_toolbar"
        private const val SHOW_LOADING_KEY = "show_loading"

        /** Creates a new instance of this fragment */
        fun newInstance(
            search: String,
            showToolbar: Boolean,
            showLoading: Boolean): ViewMoreCampaignFragment {
                val args = Bundle()
                args.putString(SEARCH_KEY, search)
                args.putBoolean(SHOW_TOOLBAR_KEY, showToolbar)
                args.putBoolean(SHOW_LOADING_KEY, showLoading)

                return ViewMoreCampaignFragment().apply {
                    arguments = args
                }
            }
    }

    @Inject
    lateinit var mPresenter: ViewMoreSearchCampaignPresenter
    @Inject
    lateinit var analyticsTracker2: TrackingEventHandler

    /**
     * Assigned in showSearchCampaigns rather than in onViewCreated, so it is uninitialised until
     * results are delivered.
     */
    private lateinit var cleanRecycler: CleanRecyclerView<SearchCampaign, SearchCampaign>

    /**
     * A missing Bundle or key both yield true, so refresh stays enabled unless the caller passed
     * false.
     */
    val showLoading by lazy { arguments?.getBoolean(SHOW_LOADING_KEY, true) ?: true }
    /**
     * Falls back to an empty query when no arguments were set.
     */
    val search by lazy { arguments?.getString(SEARCH_KEY) ?: "" }

    override fun getPresenter(): Presenter<Any>  = mPresenter as Presenter<Any>

    override fun initPresenter() {
        // Fills the @Inject fields mPresenter and analyticsTracker2.
        getFragmentComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_view_more_campaign, container, false)

    override fun onDestroyView() {
        cleanRecycler.recyclerView?.clearOnScrollListeners()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The query comes from the arguments, and the grid itself is built later in
        // showSearchCampaigns.
        mPresenter.loadSearchResults(search)
    }

    override fun showSearchCampaigns(service: SearchCampaignService, cache: SearchCampaignCache) {
        // requireView throws if this is called while the fragment has no view.
        cleanRecycler = requireView().findViewById<View>(R.id.list) as CleanRecyclerView<SearchCampaign, SearchCampaign>

        val adapter = GenericAdapter(CarouselCampaignHolder::class.java, R.layout.adapter_campaign)
        // Campaign clicks are deliberately ignored in this grid.
        adapter.setCustomListener(object : CarouselCampaignHolder.CampaignClickListener{
            override fun onTrackableClick(trackable: AssociatedContent) {
                // no-op
            }
        })
        // Two columns per row.
        val layoutManager = GridLayoutManagerWrapper(context, 2)

        cleanRecycler.setLayoutManager(layoutManager)
        // Starting a drag, but not settling or idle, tells the parent SearchFragment to reset its
        // search.
        cleanRecycler.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    notifyParentScrolled()
                }
            }
        })
        // Refresh is turned off before loadPaged starts; with true the CleanRecyclerView keeps its
        // own default.
        if (!showLoading) cleanRecycler.setRefreshEnabled(false)
        cleanRecycler.loadPaged(adapter, service, cache)
    }

    private fun notifyParentScrolled() {
        (parentFragment as? SearchFragment)?.resetSearch()
    }
}
