/*
 * Shows paged podcast search results and opens the podcast behind a tapped item. Search text and
 * result count go from newInstance into the arguments and are read in injectDependencies, after
 * injection, for the presenter. loadPagedData binds the list to the service, the cache and a
 * SearchPodcastMapper, with rows of FeaturedRecommend items. It also keeps the list in
 * recyclerView, so a NETWORK_AVAILABLE action received between onStart and onStop can reload it
 * while its placeholder shows. Taps go through onItemClick to a FragmentNavigator callback, and
 * refreshCache reloads the list's cache.
 */
package com.galtetro.app.ui.search

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galtetro.app.R
import com.galtetro.app.ResourceIds.ViewIds
import com.galtetro.app.listener.PodcastListener
import com.galtetro.app.data.search.api.SearchPodcastService
import app.search.cache2.BeltaTecCache
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.search.SearchPodcastMapper
import com.galtetro.app.player.Action
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.fragment.ParentFragment
import com.galtetro.app.ui.home.ViewMoreRecommendsView
import com.galtetro.app.ui.podcast.fragment.PodcastFragment
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.app.ui.presenter.search.SearchPodcastPresenter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.FragmentNavigator
import com.galtetro.app.util.Injector
import com.galtetro.app.util.SwipeRefreshHelper
import com.vicpin.presenteradapter.SimplePresenterAdapter
import com.vicpin.cleanrecyclerview.view.CleanRecyclerView
import com.vicpin.cleanrecyclerview.view.SimpleCleanRecyclerView
import de.greenrobot.event.EventBus
import torvenor.bajoca.lib.onClick
import javax.inject.Inject

class SearchPodcastFragment: ParentFragment(), PodcastListener, SearchPodcastPresenter.View {

    @Inject
    lateinit var mPresenter: SearchPodcastPresenter
    /**
     * Null until loadPagedData runs, so network events that arrive before then do nothing.
     */
    private var recyclerView: CleanRecyclerView<FeaturedRecommend, Podcast>? = null

    companion object Factory {
        private val SEARCH_KEY = "search"
        private val NUM_RESULTS_KEY = "num_results"

        /**
         * JvmOverloads adds a Java overload that takes only the search and stores -1 results; the
         * 0 fallback in injectDependencies applies only when there are no arguments at all.
         */
        @JvmOverloads
        fun newInstance(search: String, numResults: Int = -1): SearchPodcastFragment {
            val frag = SearchPodcastFragment()
            val bundle = Bundle()
            bundle.putString(SEARCH_KEY, search)
            bundle.putInt(NUM_RESULTS_KEY, numResults)
            frag.arguments = bundle
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? =
        inflater.inflate(R.layout.fragment_view_more_radios, group, false)

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so events only arrive while the fragment is
        // started.
        EventBus.getDefault().register(this)
        AppUtils.trackScreenView(activity, getString(R.string.search_podcasts_screen))
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        AppUtils.trackActivityStop(activity)
    }

    override fun showTitle(format: String) {
        (activity as? MainActivity)?.supportActionBar?.setTitle(getString(R.string.podcast_search_title, format))
    }

    /**
     * EventBus calls this by its name on the main thread.
     */
    fun onEventMainThread(action: Action) {
        when (action) {
            Action.NETWORK_AVAILABLE -> {
                recyclerView?.takeIf { it.isShowingPlaceholder() }?.reloadData()
            }
            else -> Unit
        }
    }

    override fun loadPagedData(
        service: SearchPodcastService,
        cache: BeltaTecCache
    ) {
        // This is an unchecked cast, so it throws if the view has not been created yet.
        val rv = getView()?.findViewById<View>(ViewIds.list) as CleanRecyclerView<FeaturedRecommend, Podcast>
        recyclerView = rv
        // Rows are built from ViewMoreRecommendsView bound to the adapter_view_more_podcast
        // layout, with this fragment as their listener.
        val itemAdapter =
            SimplePresenterAdapter(ViewMoreRecommendsView::class.java,
                R.layout.adapter_view_more_podcast
            )
        itemAdapter.setCustomListener(this)

        // SearchPodcastMapper is handed to loadPaged with the service and cache; the list's two
        // type arguments are FeaturedRecommend and Podcast.
        rv.loadPaged(itemAdapter, service, cache, SearchPodcastMapper())
        rv.setItemsPerPage(1)
        // The button and pull-to-refresh are set up only once VIEW_LOADED fires, and again on each
        // later such event.
        rv.setEventListener { event ->
            when (event) {
                CleanRecyclerView.Event.VIEW_LOADED -> {
                    getView()?.let {
                        val myAudiosButton = it.findViewById<View>(R.id.myAudiosButton)
                        myAudiosButton.onClick {
                            (activity as MainActivity).selectMenuItem(R.id.menu_my_content)
                        }
                        SwipeRefreshHelper.setUp(
                            it.findViewById<View>(R.id.refresh) as SwipeRefreshLayout
                        )
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Injection comes first so mPresenter exists; with no arguments the presenter gets an empty
     * search and zero results.
     */
    override fun injectDependencies() {
        Injector.getComponent(this).inject(this)
        val args = arguments
        mPresenter.setSearch(args?.getString(SEARCH_KEY) ?: "")
        mPresenter.setNumResults(args?.getInt(NUM_RESULTS_KEY) ?: 0)
    }

    override fun getPresenter(): BasePresenter<*> = mPresenter as BasePresenter<*>

    /**
     * Items without a podcast are ignored, and so is a tap when no FragmentChanger callback is
     * found.
     */
    override fun onItemClick(item: FeaturedRecommend) {
        item.podcast?.let {
            val changer = FragmentNavigator.findCallback(this, FragmentNavigator.FragmentChanger::class.java)
            changer?.changeFragment(this, PodcastFragment.newInstanceFromUserContext(it, false))
        }
    }

    /**
     * Looks the list up by id on each call; when the view has not been created, the call does
     * nothing.
     */
    override fun refreshCache() {
        getView()?.findViewById<SimpleCleanRecyclerView<Podcast>>(ViewIds.list)?.reloadCache()
    }

}
