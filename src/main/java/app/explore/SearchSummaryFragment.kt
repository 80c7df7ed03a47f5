/*
 * Shows the results of a search query in a list, and sends analytics events for the screen and for
 * clicks on results. The query is stored in the fragment arguments under EXTRA_QUERY and is read
 * again from there on every search, with the lazily cached searchQuery used only as a fallback.
 * Best-result suggestions are kept in a field instead. onViewCreated, updateSearch and
 * reloadSearch all start a search through the presenter. The showResults callback then builds the
 * adapter, decorations, impression tracking and load listeners. onDestroyView releases that
 * tracking.
 */
package app.explore

import app.adapters.SearchAdapter
import app.analytics3.TrackingEventHandler
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.home3.BaseListFragment
import app.search.cache2.SearchCache
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.SearchType
import com.galtetro.app.amplitude.domain.search.model.SearchQuery
import com.galtetro.app.data.search.api.SearchService
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.SearchResultsStrategy
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.model.search.SearchItem
import com.galtetro.app.model.search.SearchItemMapper
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.model.search.SuggestionItem
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.home.fragment.Decoration
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import app.decoration3.AudioPaddingDecoration
import app.decoration3.SearchSectionDecoration
import torvenor.bajoca.lib.after
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.search.holder.PlaylistListHolder
import javax.inject.Inject
import app.listing.AudioListView
import playback.BasePlayer as Presenter
import search.presenter.SearchResultsPresenter

class SearchSummaryFragment : BaseListFragment<SearchItemView, SearchItem>(), SearchResultsPresenter.SearchResultsView, AudioListView, PlaylistListHolder.PlaylistListener {

    @Inject
    lateinit var mPresenter: SearchResultsPresenter

    @Inject
    lateinit var mContext: Context

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    /**
     * Lazy, so it keeps whatever the arguments held on first access and does not see later
     * updateSearch calls. With no arguments or no stored query it becomes an empty-text
     * FULL_SEARCH query.
     */
    val searchQuery: SearchQuery by lazy { arguments?.getParcelable<SearchQuery>(EXTRA_QUERY) ?: SearchQuery("", SearchType.FULL_SEARCH) }

    /** The typed text's suggestions, shown above the results as best results. */
    private var bestResults: List<SuggestionItem> = emptyList()

    override fun injectDependencies() = getFragmentComponent(this).inject(this)

    override fun getProviderStrategy(): AudioListProviderStrategy = SearchResultsStrategy()

    override val eventFactory: CustomFirebaseEventFactory get() = CustomFirebaseEventFactory.SRS

    override val decoration: Decoration = Decoration.NONE

    override val layoutResId: Int = R.layout.fragment_search_summary

    /**
     * The toolbar title follows the presenter's current query, so setupToolbar in updateSearch
     * shows the new text.
     */
    override val title: String get() = mPresenter.query

    fun provideAdapter(): SearchAdapter = SearchAdapter(mContext)

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(getHostActivity(), getString(R.string.search_summary_screen))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getHostActivity())
    }

    /**
     * The item argument is ignored; only the list position reaches the presenter.
     */
    override fun trackEvent(position: Int, item: CustomFirebaseEventFactory) = mPresenter.sendResultClickEvent(position)

    override fun onBackPressed2() = startActivity(PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))

    override fun showFragment(fragment: Fragment) {
    }

    override fun onRefresh() =
        (getHostActivity() as MainActivity).updateStatusBar(true)

    override fun refresh2() {
    }

    override fun openPodcast(podcastId: Long) {
        ObriTraNavigator.startObriTraTracked(
            requireContext(),
            podcastId,
            CustomFirebaseEventFactory.PodcastAudioList,
            WebViewFragment.Origin.AUDIO_INFO
        )
    }

    override val section: Section get() = Section.SEARCH_RESULT

    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    /**
     * Unchecked cast of the injected presenter to the base player type the parent class expects.
     */
    override fun getPresenter(): Presenter<Any> = mPresenter as Presenter<Any>

    override fun getRecyclerView(): RecyclerView? = recycler?.recyclerView

    /**
     * Each call creates a new SearchAdapter and attaches another set of decorations, tracker and
     * listeners to the same recycler view.
     */
    override fun showResults(service: SearchService, cache: SearchCache, itemMapper: SearchItemMapper) {
        val searchAdapter = SearchAdapter(mContext)
        recycler?.load(searchAdapter, service, cache, itemMapper)
        recycler?.recyclerView?.let {
            (it.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
            searchAdapter.attachTo(it)
            searchAdapter.attachRecyclerView(it)
            it.addItemDecoration(AudioPaddingDecoration(requireContext(), searchAdapter))
            it.addItemDecoration(SearchSectionDecoration(requireContext(), searchAdapter))

            // The tracker resolves a visible position to an audio. It gets null for non-audio
            // rows, and getOrNull also gives null for a position outside the adapter's data.
            trackingEventHandler.setTrackerToRecyclerView(
                it,
                { position: Int ->
                    val data = searchAdapter.getData()
                    when (val item = data.getOrNull(position)) {
                        is SearchItemView.Audio -> item.audioView?.audio
                        else -> null
                    }
                },
                Origin.SEARCH_RESULTS_FRAGMENT
            )
        }

        recycler?.addEventListener {
            if (it == com.vicpin.cleanrecycler.view.CleanRecyclerView.Event.VIEW_LOADED) {
                // Waits two seconds after the view loads, then re-checks view. If the fragment
                // view was destroyed in the meantime, it skips the counting and event.
                after(2000L) {
                    if (view != null) {
                        // Reads the query from the arguments first, so a query replaced by
                        // updateSearch is the one whose counts are sent.
                        val query = searchAdapter.updateSearchQueryCounts(arguments?.getParcelable<SearchQuery>(EXTRA_QUERY) ?: searchQuery)
                        mPresenter.sendAmplitudeSearchContent(query)
                    }
                }
            }

            if (it == com.vicpin.cleanrecycler.view.CleanRecyclerView.Event.DATA_LOADED_FROM_CACHE) {
                trackingEventHandler.onCachedDataLoaded()
            }
        }
        recycler?.setEventListener {
            // Sends the explore search event only when the empty layout is shown, meaning the
            // search gave no rows.
            if (it == com.vicpin.cleanrecycler.view.CleanRecyclerView.Event.EMPTY_LAYOUT_SHOWED) {
                mPresenter.sendExploreSearchEvent()
            }
        }
        searchAdapter.setCustomListener(this@SearchSummaryFragment)
    }

    override fun onDestroyView() {
        // Released before super so the tracker drops the recycler view while it still exists.
        trackingEventHandler.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the first search once the view exists, because showResults needs recycler to be
        // present.
        mPresenter.search(arguments?.getParcelable<SearchQuery>(EXTRA_QUERY) ?: searchQuery, bestResults)
    }

    override fun onItemClick(playlist: AudioPlaylist, position: Int) {
        mPresenter.sendEventResultPlaylist(playlist, position)
    }

    /** Searches [query] instead, with its best results, keeping it in the arguments for later reloads; the toolbar shows it. */
    fun updateSearch(query: SearchQuery, bestResults: List<SuggestionItem>) {
        // If the fragment has no arguments the new query is not stored, and reloadSearch then
        // falls back to searchQuery.
        arguments?.putParcelable(EXTRA_QUERY, query)
        this.bestResults = bestResults
        mPresenter.search(query, bestResults)
        setupToolbar()
    }

    /** Runs the current search again. */
    fun reloadSearch() {
        // Uses the latest stored query and best results. Before any updateSearch, these are the
        // ones passed to newInstance.
        mPresenter.search(arguments?.getParcelable(EXTRA_QUERY) ?: searchQuery, bestResults)
    }

    companion object {
        const val EXTRA_QUERY = "EXTRA_QUERY"

        /**
         * JvmOverloads also generates a one-argument overload for Java callers, with bestResults
         * set to an empty list.
         */
        @JvmOverloads
        fun newInstance(searchQuery: SearchQuery, bestResults: List<SuggestionItem> = emptyList()) = SearchSummaryFragment().apply {
            var args = Bundle()
            args.putParcelable(EXTRA_QUERY, searchQuery)
            arguments = args
            // Only the query goes into the bundle; bestResults is set directly on the new
            // instance.
            this.bestResults = bestResults
        }
    }
}
