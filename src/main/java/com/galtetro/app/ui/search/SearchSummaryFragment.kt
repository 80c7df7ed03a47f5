/*
 * Shows a combined search-results screen. The query from the fragment arguments goes to the
 * presenter at injection time, and the presenter later calls loadResults, which wires a
 * SearchAdapter, service and cache into the CleanRecyclerView. The recycler's events add the RSS
 * footer, attach click handlers to the empty-layout buttons and lock the app bar. The onMore*
 * handlers forward to the presenter, and the open* callbacks swap in a dedicated results fragment
 * through MainActivity. While shown, the activity's toolbar and search layout are moved into this
 * screen's app bar and given scroll flags, and onDestroyView returns the search layout to
 * search_layout_container.
 */
package com.galtetro.app.ui.search

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.appbar.AppBarLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galtetro.app.R
import com.galtetro.app.model.Section
import com.galtetro.app.interfaces.AudioListController
import com.galtetro.app.listener.SearchDataListener
import com.galtetro.app.interfaces.SearchModel
import com.galtetro.app.data.search.api.SearchService
import app.search.cache2.SearchCache
import com.galtetro.app.model.AudioListMode
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.search.SearchItem
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.player.Action
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.audio.controls.AudioControls
import com.galtetro.app.ui.fragment.ParentKListFragment
import com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment.AddSubscriptionFragment
import com.galtetro.app.ui.playlist.PlaylistAudiosFragment
import com.galtetro.app.ui.podcast.fragment.PodcastFragment
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.app.ui.presenter.search.SearchPresenter
import app.adapters.SearchAdapter
import app.home.SelectableAudioView
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.FragmentNavigator
import com.galtetro.app.util.Injector
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import com.vicpin.kpresenteradapter.PresenterAdapter
import de.greenrobot.event.EventBus
import torvenor.bajoca.lib.inflate
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import torvenor.bajoca.lib.toast
import javax.inject.Inject

class SearchSummaryFragment : ParentKListFragment(), AudioListController, SearchDataListener, SearchPresenter.Callback {

    companion object {
        /**
         * Bundle key under which newInstance stores the query and injectDependencies reads it
         * back; it is a var, but nothing in this class reassigns it.
         */
        private var searchKey = "search"

        fun newInstance(search: String): SearchSummaryFragment {

            val arguments = Bundle()
            arguments.putString(searchKey, search)

            val fragment = SearchSummaryFragment()
            fragment.arguments = arguments

            return fragment
        }

    }

    @Inject
    lateinit var presenter: SearchPresenter
    /**
     * Recreated on every loadResults call and null until the first one, so setItems, refreshList
     * and updateAdapter only touch the current adapter and do nothing before results are wired.
     */
    private var adapter: SearchAdapter? = null
    /**
     * Written when the view is destroyed and when the fragment is hidden.
     */
    private var savedToolbarState: String? = null
    /**
     * Stays null until loadResults, so the network handler and updateAdapter do nothing before
     * then.
     */
    private var searchList: CleanRecyclerView<SearchItemView, SearchItem>? = null

    // The screen's views (fragment_search_summary).
    private val appbar: AppBarLayout get() = requireView().findViewById(R.id.appbar)
    /**
     * Looked up on every access through requireView, so it throws whenever the fragment has no
     * view.
     */
    private val list: CleanRecyclerView<SearchItemView, SearchItem> get() = requireView().findViewById(R.id.list)

    override fun getSection(): Section? = null

    override fun injectDependencies() {
        Injector.getComponent(this).inject(this)

        // A missing argument falls back to an empty query rather than failing.
        val search = arguments?.getString(searchKey) ?: ""
        presenter.setSearch(search)
    }

    override fun getPresenter(): BasePresenter<*> {
        return presenter
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment skips the move here; onHiddenChanged does it when the fragment is
        // shown again.
        if (isVisible) {
            var toolbar = activity?.findViewById<View>(R.id.toolbar)
            var searchLayout = activity?.findViewById<View>(R.id.search_layout)
            // The toolbar goes to index 0 and the search layout to index 1 of this screen's app
            // bar, the order setupScrollBehavior's flags act on.
            if (toolbar != null) FragmentNavigator.moveView(toolbar, appbar as ViewGroup, 0)
            if (searchLayout != null) FragmentNavigator.moveView(searchLayout, appbar as ViewGroup, 1)
            setupScrollBehavior()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Whatever the superclass builds is discarded; this screen's own layout is returned.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_search_summary, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so onEventMainThread only runs while the fragment
        // is started.
        EventBus.getDefault().register(this)
        AppUtils.onScreenStart(activity, getString(R.string.search_summary_screen))
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        AppUtils.onScreenStop(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The search layout goes back to index 1 of the activity's container because the app bar
        // holding it is being destroyed; the toolbar is not moved back here, and activity!! throws
        // if detached.
        savedToolbarState = FragmentNavigator.getToolbarState(activity as AppCompatActivity?)
        val toolbar = activity!!.findViewById<View>(R.id.search_layout)
        val appBarLayout = activity!!.findViewById<View>(R.id.search_layout_container)
        FragmentNavigator.moveView(toolbar, appBarLayout as ViewGroup, 1)
    }

    override fun onEventMainThread(event: Action) {
        super.onEventMainThread(event)
        when (event) {
            // Only a list currently showing its placeholder reloads; a list already showing data
            // is left alone.
            Action.NETWORK_AVAILABLE -> if (searchList?.isShowingPlaceholder() == true) {
                // Should reload list when network is available
                searchList?.reloadData()
            }
            else -> Unit
        }
    }

    override fun loadResults(service: SearchService, cache: SearchCache, resetList: Boolean) {
        // Each call builds a fresh adapter and reloads the list from the given service and cache;
        // resetList is not consulted.
        searchList = list
        searchList?.let {
            adapter = SearchAdapter(requireContext())
            adapter?.setCustomListener(this)

            it.load(adapter!!, service, cache, presenter.itemMapper)
            setupEventListener(it)
        }
    }

    private fun setupEventListener(list: CleanRecyclerView<SearchItemView, SearchItem>) {
        list.setEventListener { event ->
            var emptyLayout: View?
            when (event) {
                // Runs after every load, so the presenter is told each time and the footer is
                // either added once or re-shown.
                CleanRecyclerView.Event.DATA_LOADED -> {
                    presenter.onDataLoaded()
                    addRssFooter(list)
                }

                CleanRecyclerView.Event.VIEW_LOADED -> {
                    // The button found in the loaded view opens MainActivity on its my-content
                    // menu entry.
                    emptyLayout = view?.findViewById<View>(R.id.myAudiosButton)
                    emptyLayout?.onClick {
                        startActivity(MainActivity.getLaunchIntentWithMenuId(context, R.id.menu_my_content))
                    }
                }

                CleanRecyclerView.Event.EMPTY_LAYOUT_SHOWED -> {
                    // With no results, the rssEmpty view opens the subscription screen and the app
                    // bar is locked.
                    emptyLayout = view?.findViewById(R.id.rssEmpty)
                    emptyLayout?.onClick {
                        openAddSubscription()
                    }
                    disableAppBarDragging()
                }

                // An error layout locks the app bar in the same way as an empty result.
                CleanRecyclerView.Event.ERROR_LAYOUT_SHOWED -> disableAppBarDragging()
                else -> Unit
            }

        }
    }

    /**
     * ScrollingViewBehavior makes the coordinator place the list below the app bar and pass it the
     * list's scrolls. The toolbar gets scroll plus enterAlways, so it leaves on upward scrolls and
     * returns on any downward scroll. The search layout gets only the snap flag without the scroll
     * flag, so it stays pinned.
     */
    fun setupScrollBehavior() {
        val toolbarLayout = activity!!.findViewById<View>(R.id.search_layout)
        val toolbar = activity!!.findViewById<View>(R.id.toolbar)
        val layoutParams = list.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.behavior = AppBarLayout.ScrollingViewBehavior()
        // Re-lays out the list so the newly attached behavior takes effect.
        list.requestLayout()
        val toolbarParams = toolbar?.layoutParams as? AppBarLayout.LayoutParams
        toolbarParams?.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        val titleParams = toolbarLayout?.layoutParams as? AppBarLayout.LayoutParams
        titleParams?.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP

    }

    /**
     * Disables nested scrolling on the first NestedScrollView inside the list and stops the app bar from being dragged
     */
    fun disableAppBarDragging() {

        // Walks down the chain of first children from the list's first child until a
        // NestedScrollView is reached. Every step casts to ViewGroup, so a non-ViewGroup child or
        // an empty group before that point makes the cast throw.
        var canScroll = false
        var currentScrollingLayout = list.getChildAt(0) as ViewGroup
        while (!canScroll) {
            //Search scrolling layout
            canScroll = currentScrollingLayout is NestedScrollView
            if (canScroll) {
                (currentScrollingLayout as NestedScrollView).isNestedScrollingEnabled = false
            } else {
                currentScrollingLayout = currentScrollingLayout.getChildAt(0) as ViewGroup

            }
        }

        // If the app bar has no AppBarLayout.Behavior, the safe call skips this; otherwise canDrag
        // returning false stops the app bar from being dragged by touch.
        val params = appbar.layoutParams as CoordinatorLayout.LayoutParams
        (params.behavior as AppBarLayout.Behavior?)?.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return false
            }
        })
    }

    private fun addRssFooter(list: CleanRecyclerView<SearchItemView, SearchItem>) {
        // Finding the rss view in the fragment means the footer was added on an earlier load,
        // which keeps repeated DATA_LOADED events from adding duplicates.
        val rss = view?.findViewById<View>(R.id.rss)
        if (rss == null) {
            val rssLayout = inflate(R.layout.adapter_search_rss)
            list.addNestedFooterView(rssLayout, 0, ViewGroup.LayoutParams.MATCH_PARENT)
            val openAddSubscriptionFragment: (View) -> Unit = { openAddSubscription() }
            val rssButton = rssLayout.findViewById<View>(R.id.rss)
            rssButton?.onClick(openAddSubscriptionFragment)

            // Applied only when the footer is first added and the adapter holds exactly one item.
            // Example: with large_padding 16px and sliding_panel_height 64px, the sides get 16px
            // and the bottom 80px.
            if (adapter?.itemCount == 1) {
                var padding = resources.getDimensionPixelSize(R.dimen.large_padding)
                rssLayout.setPadding(padding, padding, padding, padding + resources.getDimensionPixelSize(R.dimen.sliding_panel_height))
            }
        } else rss.setVisible(true)
    }

    /**
     * Forwards to the presenter; openAudioSearch below is the callback that performs the
     * navigation.
     */
    fun onMoreAudiosClicked(totalResults: Int) {
        presenter.onMoreAudiosClicked(totalResults)
    }

    /**
     * Navigation happens only when hosted by MainActivity; any other host makes this and the open*
     * methods below no-ops.
     */
    override fun openAudioSearch(query: String, totalResults: Int) {
        val activity = this.activity
        if (activity is MainActivity) {
            activity.replaceFragmentInternal(this, SearchAudioFragment.newInstance(query, totalResults))
        }
    }

    fun onMorePodcastsClicked(totalResults: Int) {
        presenter.onMorePodcastsClicked(totalResults)
    }

    override fun openBeltaTec(query: String, totalResults: Int) {
        val activity = this.activity
        if (activity is MainActivity) {
            activity.replaceFragmentInternal(this, SearchPodcastFragment.newInstance(query, totalResults))
        }
    }

    fun onMoreRadiosClicked(totalResults: Int) {
        presenter.onMoreRadiosClicked(totalResults)
    }

    override fun openRadioSearch(query: String, totalResults: Int) {
        val activity = this.activity
        if (activity is MainActivity) {
            activity.replaceFragmentInternal(this, SearchRadioFragment.newInstance(query, totalResults))
        }
    }

    fun onMoreListsClicked(totalResults: Int) {
        presenter.onMoreListsClicked(totalResults)
    }

    /**
     * Takes totalResults before query, unlike the other open* callbacks, but passes them to
     * newInstance as query then totalResults.
     */
    override fun openListSearch(totalResults: Int, query: String) {
        val activity = this.activity
        if (activity is MainActivity) {
            activity.replaceFragmentInternal(this, SearchListFragment.newInstance(query, totalResults))
        }
    }

    override fun openPlaylist(list: AudioPlaylist) {
        val activity = this.activity
        if (activity is MainActivity) {
            activity.replaceFragmentInternal(this, PlaylistAudiosFragment.newInstance(list))
        }
    }

    /**
     * A null recommend or a recommend without a podcast does nothing.
     */
    fun openPodcast(recommend: FeaturedRecommend?) {
        val podcast = recommend?.podcast
        val activity = this.activity
        if (podcast != null && activity is MainActivity) {
            activity.replaceFragmentInternal(this, PodcastFragment.newInstanceFromUserContext(podcast, false))
        }
    }

    fun openAddSubscription() {
        val activity = this.activity
        if (activity is MainActivity) {
            activity.replaceFragmentInternal(this, AddSubscriptionFragment())
        }
    }

    /**
     * Audio clicks are not acted on by this screen.
     */
    override fun onAudioClicked(audio: AudioView) {}

    /**
     * After the superclass clears the selection, the presenter's list mode returns to NORMAL.
     */
    override fun clearSelection() {
        super.clearSelection()
        presenter.setListMode(AudioListMode.NORMAL)
    }

    /**
     * Carries the selection across a data swap. For each selected item, the first new
     * SelectableAudioView with the same non-null audio id is marked selected. Example: selected
     * ids 5 and 9, new items 9 and 12, so only 9 is marked. Null ids never match.
     */
    override fun setItems(data: MutableList<SearchItemView>) {
        val selectedItems = getSelectedItems()
        if (selectedItems != null) {
            for (selectedItem in selectedItems) {
                for (item in data.filterIsInstance<SelectableAudioView>()) {
                    if (selectedItem.audioView.audio?.id != null && selectedItem.audioView.audio?.id == item.audioView.audio?.id) {
                        item.audioView.isSelected = true
                        break
                    }
                }
            }
        }
        adapter?.setData(data)
    }

    private fun getSelectedItems(): List<SelectableAudioView>? {
        // Read from the adapter's current data, before setItems replaces it; null when there is no
        // adapter.
        return adapter?.data?.filterIsInstance<SelectableAudioView>()?.filter { it.audioView.isSelected }
    }

    override fun updateAdapter() {
        val adapter = adapter
        // Notifies only once the recycler is wired, and also flags AudioControls as needing a
        // refresh.
        if (adapter != null && searchList?.recyclerView != null) {
            AudioControls.setRefreshNeeded(true)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Unchecked cast; a null adapter cannot be cast to the non-null return type, so calling this
     * before loadResults throws.
     */
    override fun <T : SearchModel> getAdapter(): PresenterAdapter<T> = adapter as PresenterAdapter<T>

    override fun showMessage(messageResource: Int) {
        toast(messageResource)
    }

    override fun setListMode(listMode: AudioListMode) {
        presenter.setListMode(listMode)
    }

    override fun getListMode(): AudioListMode? = presenter.getListMode()

    override fun startActionMode() {
        // The animated expand happens only when action mode was not already active, so a repeated
        // start leaves the app bar alone.
        if (!isActionModeActive) appbar.setExpanded(true, true)
        super.startActionMode()
    }

    override fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val activity = this.activity
        // On showing, only the toolbar is moved back into the app bar, at index 0, and the scroll
        // flags are reapplied; activity!! throws if the fragment is detached.
        if (!hidden) { //Displayed
            (activity as? MainActivity)?.supportActionBar?.setTitle(R.string.menu_search)
            (activity as? MainActivity)?.setSearchMode(true)
            val toolbar = activity!!.findViewById<View>(R.id.toolbar)
            FragmentNavigator.moveView(toolbar, appbar as ViewGroup, 0)
            setupScrollBehavior()
        } else { //Hidden
            // On hiding, the activity's current toolbar state is recorded.
            savedToolbarState = FragmentNavigator.getToolbarState(activity as AppCompatActivity?)
        }
    }

}
