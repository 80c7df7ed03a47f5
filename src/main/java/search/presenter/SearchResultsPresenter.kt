/*
 * Drives the main search results screen. search stores the query and best suggestions, then gives
 * the view a query-bound service, the cache and a mapper, which the view uses to load results. The
 * other methods send analytics for the query, selected playlists, selected audios and the
 * no-results page; the ones that use use cases run in coroutines on the inherited scope. Resume
 * records the screen name and then a manual download source.
 */
package search.presenter

import com.galtetro.app.amplitude.data.model.DownloadSource
import com.galtetro.app.amplitude.domain.search.model.SearchQuery
import app.amplitude.events.DownloadSourceUseCase
import analytics2.SearchQueryEvent
import analytics2.SendPlaylistEventUseCase
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import com.galtetro.app.data.search.api.SearchService
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.search.SearchItemMapper
import com.galtetro.app.model.search.SuggestionItem
import app.search.cache2.SearchCache
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import playback.BasePlayer
import logging.Logger
import kotlinx.coroutines.launch

class SearchResultsPresenter(
    private val service: SearchService,
    private val cache: SearchCache,
    private val mapper: SearchItemMapper,
    private val analytics: AnalyticsTracker,
    val screenCache: ScreenCache,
    val selectSearchResultPlaylist: SendPlaylistEventUseCase,
    val sendSearchContentUseCase: SearchQueryEvent,
    val initDownloadEventUseCase: DownloadSourceUseCase
) : BasePlayer<SearchResultsPresenter.SearchResultsView>() {

    /**
     * Best suggestions from the latest search call; each call replaces them rather than merging.
     */
    private var results: List<SuggestionItem> = emptyList()
    /**
     * Only search changes this, so sendExploreSearchEvent always reports the most recently
     * searched query.
     */
    var query: String = ""
        private set

    fun search(searchQuery: SearchQuery, bestResults: List<SuggestionItem>) {
        query = searchQuery.query
        results = bestResults
        Logger.log(searchQuery.toString())
        // The view gets the service and mapper bound to the same query (the mapper also to its best
        // results) plus the cache, and loads the results itself.
        view?.showResults(service.with(query), cache, mapper.with(query, results))
    }

    /**
     * Fire-and-forget: the caller gets no signal about whether the event was sent.
     */
    fun sendAmplitudeSearchContent(searchQuery: SearchQuery) {
        scope.launch {
            sendSearchContentUseCase.setSearchQuery(searchQuery)
                .setCurrentScreen("search_results")
                .setPreviousScreen("explore")
                .execute()
        }
    }

    fun sendEventResultPlaylist(playlist: AudioPlaylist, position: Int) {
        // The playlist event gets the adjusted position, while the tracker below gets the raw one.
        // For example, position 5 with an adjustment of 2 sends 3 to the use case and 5 to the
        // tracker.
        val adjustedPosition = position - playlist.getPositionAdjustment()

        scope.launch {
            selectSearchResultPlaylist.withPlaylist(playlist)
                .withPosition(adjustedPosition)
                .withCurrentScreen("search_results")
                .withPreviousScreen("explore")
                .execute()
        }

        analytics.trackEvent(CustomFirebaseEventFactory.SRS.selectList(position))
    }

    fun sendExploreSearchEvent() {
        analytics.trackEvent(CustomFirebaseEventFactory.ExploreSearch.showNoResultsPage(query))
    }

    override fun resume() {
        super.resume()
        // Both calls run in order inside one coroutine, so the download source event starts only
        // after the screen name update returns.
        scope.launch {
            screenCache.updateCurrentScreen("search_results")
            initDownloadEventUseCase.withSource(DownloadSource.MANUAL_OTHER).execute()
        }
    }

    interface SearchResultsView {
        fun showResults(service: SearchService, cache: SearchCache, mapper: SearchItemMapper)
    }

    /**
     * The position is passed exactly as given, with no adjustment.
     */
    fun sendResultClickEvent(position: Int) {
        analytics.trackEvent(CustomFirebaseEventFactory.SRS.selectAudio(position))
    }
}
