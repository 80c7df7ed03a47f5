/*
 * Shows playlist search results for the query in the fragment arguments. onViewCreated passes the
 * query to the injected presenter. The showResults callback receives a service and cache, then
 * loads a paged list of PlaylistListHolder rows. Each row click goes back to the presenter with
 * the playlist and its position. The argument keys and defaults match SearchAudiosFragment: empty
 * query, toolbar title shown, and pull-to-refresh on.
 */
package app.explore

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import app.home3.BaseListFragment
import app.search.cache2.AudioPlaylistSearchCache
import app.search.holder.PlaylistListHolder
import com.galtetro.app.R
import com.galtetro.app.data.search.api.SearchListService
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.search.IAudioPlaylist
import playback.BasePlayer as Presenter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import adapter.GenericAdapter
import javax.inject.Inject
import search.presenter.SearchPlaylistsPresenter
import search.presenter.SearchPlaylistsPresenter.SearchPlaylistsView

@SuppressLint("ValidFragment")
class SearchListsFragment : BaseListFragment<IAudioPlaylist, AudioPlaylist>(), SearchPlaylistsView {

    @Inject lateinit var mPresenter: SearchPlaylistsPresenter

    /**
     * The title shows unless show_toolbar is false. A missing bundle or key counts as true, which
     * gives the lists string.
     */
    override val title get() = if(arguments?.getBoolean(SHOW_TOOLBAR, true) ?: true) requireContext().resources.getString(R.string.myGaltetro_lists) else null
    override val layoutResId = R.layout.fragment_list_audios

    /**
     * Cached on first access; a missing bundle or key gives the empty query.
     */
    val queryArgument by lazy { arguments?.getString(EXTRA_QUERY) ?: "" }
    val showLoadingArgument by lazy { arguments?.getBoolean(SHOW_LOADING, true) ?: true }

    companion object Factory {
        private const val EXTRA_QUERY = "EXTRA_QUERY"
        private const val SHOW_TOOLBAR = "show_toolbar"
        private const val SHOW_LOADING = "show_loading"

        fun newInstance(query: String = "",
                        showToolbar: Boolean = true,
                        showLoading: Boolean = true): SearchListsFragment {
            val args = Bundle().apply {
                putString(EXTRA_QUERY, query)
                putBoolean(SHOW_TOOLBAR, showToolbar)
                putBoolean(SHOW_LOADING, showLoading)
            }
            return SearchListsFragment().apply { arguments = args }
        }
    }

    /**
     * Refresh is turned off before loading when show_loading was false. Every call builds a new
     * adapter whose listener sends each click, with its position, to the presenter.
     */
    override fun showResults(service: SearchListService, cache: AudioPlaylistSearchCache) {
        if(!showLoadingArgument) {
            recycler?.setRefreshEnabled(false)
        }
        recycler?.loadPaged(GenericAdapter(PlaylistListHolder::class, R.layout.adapter_search_playlist_item).apply {
            setCustomListener(object : PlaylistListHolder.PlaylistListener {
                override fun onItemClick(playlist: AudioPlaylist, position: Int) {
                    mPresenter.sendSelectItem(playlist, position)
                }
                // Gives the holder the analytics factory for the all-lists search results.
                override val eventFactory: CustomFirebaseEventFactory get() = CustomFirebaseEventFactory.SearchResultsAllLists
            })
        }, service, cache)
    }

    override fun injectDependencies() {
        getFragmentComponent().inject(this)
    }

    override fun getRetryObservable() = mPresenter as Presenter<Any>

    override fun onRefresh() {  }

    /**
     * The search starts only after the base view setup has run, so showResults can reach the
     * recycler.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter.searchPlaylists(queryArgument)
    }

    /**
     * Logs a screen view on every start; onStop logs the matching activity stop.
     */
    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(getBaseActivity(), getString(R.string.search_lists_screen))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getBaseActivity())
    }

}
