/*
 * Shows every playlist found for a search query, in a grid built on GridFragment and configured by
 * the layout, title and origin overrides here. newInstance stores the query and two flags in the
 * arguments. onViewCreated asks the injected presenter to load the query. showSearchPlaylists then
 * attaches a paged adapter whose listener reports clicks. Drags, remove clicks and playlist taps
 * all first ask the parent SearchFragment to reset its search; playlist taps then go to the
 * presenter with their position.
 */
package com.galtetro.app.search.presentation.view

import adapter.GenericAdapter
import app.analytics3.AssociatedContent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.search.cache2.AudioPlaylistSearchCache
import com.galtetro.app.R
import com.galtetro.app.data.search.api.SearchListService
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Origin
import com.galtetro.app.ui.home.fragment.GridFragment
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import javax.inject.Inject
import app.home2.PlaylistViewHolder
import playback.BasePlayer as Presenter
import search3.ViewMoreSearchPlaylistsPresenter

class ViewMorePlaylistsFragment :
    GridFragment<AudioPlaylist, AudioPlaylist>(),
    ViewMoreSearchPlaylistsPresenter.ViewMoreSearchPlaylistsView {

    @Inject
    lateinit var mPresenter: ViewMoreSearchPlaylistsPresenter

    companion object {
        private const val SEARCH_KEY = "search"
        private const val SHOW_TOOLBAR_KEY = "show_toolbar"
        private const val SHOW_LOADING_KEY = "show_loading"

        /** Creates a new instance of this fragment */
        fun newInstance(
            search: String, showToolbar: Boolean, showLoading: Boolean):
            ViewMorePlaylistsFragment {
            val args = Bundle()
            args.putString(SEARCH_KEY, search)
            args.putBoolean(SHOW_TOOLBAR_KEY, showToolbar)
            args.putBoolean(SHOW_LOADING_KEY, showLoading)

            return ViewMorePlaylistsFragment().apply {
                arguments = args
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_view_more_grid

    override fun getTitle(): String {
            // Missing arguments default to showing the title; only an explicit false gives an
            // empty title.
            val showToolbar = arguments?.getBoolean(SHOW_TOOLBAR_KEY, true) ?: true
            return if (showToolbar) requireContext().getString(R.string.myGaltetro_lists) else ""
        }

    override fun getItemLayoutResId(): Int = R.layout.adapter_playlist_item
    /**
     * True unless the caller passed false, matching the campaign grid's default.
     */
    val isShowLoading by lazy { arguments?.getBoolean(SHOW_LOADING_KEY, true) ?: true }
    val search by lazy { arguments?.getString(SEARCH_KEY) ?: "" }

    /**
     * No row maps to associated content in this grid.
     */
    override fun getSectionItem(row: Int): AssociatedContent? = null

    override fun getOrigin() = Origin.SEARCH_PLAYLIST_FRAGMENT

    override fun getPresenter(): Presenter<Any> = mPresenter as Presenter<Any>

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun showSearchPlaylists(service: SearchListService, cache: AudioPlaylistSearchCache) {
        val adapter = GenericAdapter(
            PlaylistViewHolder::class.java,
            getItemLayoutResId())

        adapter.setCustomListener(object : PlaylistViewHolder.PlaylistActionListener {
            override fun getEventFactory(): CustomFirebaseEventFactory? {
                // Tags click events from this list as coming from the all-lists search results.
                return CustomFirebaseEventFactory.SearchResultsAllLists
            }

            override fun onRemoveClick() {
                // Nothing is removed here; the click only resets the parent's search.
                notifyParentScrolled()
            }

            override fun onPlaylistClicked(playList: AudioPlaylist, position: Int) {
                // The parent is reset before the presenter handles the tap.
                notifyParentScrolled()
                mPresenter.onPlaylistClick(playList, position)
            }

            // Radio selections are ignored in this list.
            override fun onRadioSelected(trackable: AssociatedContent) {
                /* No-Op */
            }
        })

        // If GridFragment has no CleanRecyclerView yet, the scroll listener, the refresh setting
        // and the load are all skipped without error.
        cleanRecyclerView?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    notifyParentScrolled()
                }
            }
        })
        if (!isShowLoading) cleanRecyclerView?.setRefreshEnabled(false)

        // Starts the paged load using the adapter above and the service and cache supplied by the
        // presenter.
        cleanRecyclerView?.let { it.loadPaged(adapter, service, cache) }
    }

    override fun onDestroyView() {
        // The scroll listener added in showSearchPlaylists is removed before the base class tears
        // down the view.
        cleanRecyclerView?.recyclerView?.clearOnScrollListeners()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter.loadSearchResults(search)
    }

    private fun notifyParentScrolled() {
        (parentFragment as? SearchFragment)?.resetSearch()
    }
}
