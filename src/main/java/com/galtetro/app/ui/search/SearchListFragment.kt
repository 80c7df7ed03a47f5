/*
 * Shows paged audio playlist search results and opens a tapped playlist. newInstance stores the
 * search text and result count in the fragment arguments. injectDependencies reads them back after
 * injection and passes them to the injected presenter. The fragment implements the presenter's
 * View callbacks: showTitle sets the action bar title, and loadPagedData wires up the list, its
 * adapter, the page size and the controls set on load. Between onStart and onStop it is registered
 * on the default EventBus, so a NETWORK_AVAILABLE action can reload a list that is still showing
 * its placeholder.
 */
package com.galtetro.app.ui.search

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galtetro.app.R
import com.galtetro.app.ResourceIds.ViewIds
import com.galtetro.app.listener.SearchDataListener
import com.galtetro.app.data.search.api.SearchListService
import app.search.cache2.AudioPlaylistSearchCache
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.player.Action
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.fragment.ParentFragment
import com.galtetro.app.ui.playlist.PlaylistAudiosFragment
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.app.ui.presenter.search.SearchListPresenter
import com.galtetro.app.ui.search.adapter.SearchListAdapter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.Injector
import com.galtetro.app.util.SwipeRefreshHelper
import com.vicpin.cleanrecyclerview.view.CleanRecyclerView
import com.vicpin.cleanrecyclerview.view.SimpleCleanRecyclerView
import de.greenrobot.event.EventBus
import torvenor.bajoca.lib.onClick
import javax.inject.Inject

class SearchListFragment: ParentFragment(), SearchDataListener, SearchListPresenter.View {

    @Inject
    lateinit var mPresenter: SearchListPresenter

    /**
     * Argument keys shared by newInstance and injectDependencies; both sides must use the same
     * keys or the presenter gets the fallback values.
     */
    companion object Factory {
        private val SEARCH_KEY = "search"
        private val NUM_RESULTS_KEY = "num_results"

        /**
         * Values travel in the arguments Bundle rather than in constructor fields, so Android
         * restores them when it recreates the fragment.
         */
        fun newInstance(search: String, numResults: Int): SearchListFragment {
            val frag = SearchListFragment()

            val bundle = Bundle()
            bundle.putString(SEARCH_KEY, search)
            bundle.putInt(NUM_RESULTS_KEY, numResults)
            frag.setArguments(bundle);
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              group: ViewGroup?,
                              bundle: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_view_more_radios, group, false)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with the unregister in onStop, so events only reach this fragment
        // while it is started.
        EventBus.getDefault().register(this)
        AppUtils.trackScreenView(activity, getString(R.string.search_lists_screen))

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        AppUtils.trackActivityStop(activity)
    }

    override fun showTitle(format: String) {
        (activity as? MainActivity)?.supportActionBar?.setTitle(getString(R.string.list_search_title, format))
    }

    /**
     * EventBus finds this handler by its name and delivers it on the main thread, which the view
     * lookup below needs.
     */
    fun onEventMainThread(action: Action) {
        when (action) {
            Action.NETWORK_AVAILABLE -> {
                // The safe cast gives null when the view is gone, so the action is ignored.
                // Reloading only while the placeholder shows avoids refetching a list that already
                // has data.
                val list = getView()?.findViewById(ViewIds.list) as? SimpleCleanRecyclerView<AudioPlaylist>
                if (list != null && list.isShowingPlaceholder()) {
                    list.reloadData()
                }
            }
            else -> Unit
        }
    }

    override fun loadPagedData(
        service: SearchListService,
        cache: AudioPlaylistSearchCache) {
        // This is an unchecked cast, so it throws if called before onCreateView has produced the
        // view.
        val rv = getView()?.findViewById<View>(ViewIds.list) as SimpleCleanRecyclerView<AudioPlaylist>
        val itemAdapter = SearchListAdapter()
        // Item events from the adapter are routed to this fragment as its listener.
        itemAdapter.setCustomListener(this)
        rv.loadPaged(itemAdapter, service, cache)
        rv.setItemsPerPage(20)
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
     * Injection must run first so mPresenter is set; with no arguments the presenter gets an empty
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
     * Does nothing when the host activity is not a MainActivity.
     */
    override fun openPlaylist(list: AudioPlaylist) {
        (activity as? MainActivity)?.replaceFragmentInternal(this, PlaylistAudiosFragment.newInstance(list))
    }
}
