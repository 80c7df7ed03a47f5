/*
 * Gives the view a playlist search source bound to the query, together with the result cache, and
 * reports playlist selections through two analytics paths. A selection launches the playlist event
 * use case in a coroutine on the inherited scope and tracks a tracker event directly. Resume
 * records the screen name in the screen cache in the same launched way.
 */
package search.presenter

import analytics2.SendPlaylistEventUseCase
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import com.galtetro.app.data.search.api.SearchListService
import app.search.cache2.AudioPlaylistSearchCache
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import playback.BasePlayer
import kotlinx.coroutines.launch

class SearchPlaylistsPresenter(
    private val service: SearchListService,
    private val cache: AudioPlaylistSearchCache,
    private val appAnalytics: AnalyticsTracker,
    val screenCache: ScreenCache,
    val selectSearchResultPlaylist: SendPlaylistEventUseCase
) : BasePlayer<SearchPlaylistsPresenter.SearchPlaylistsView>() {

    private var query: String = ""

    fun searchPlaylists(query: String) {
        this.query = query
        view?.showResults(service.with(query), cache)
    }

    /**
     * The position goes unchanged to both events, unlike sendEventResultPlaylist in the results
     * presenter, which subtracts the playlist's adjustment.
     */
    fun sendSelectItem(playlist: com.galtetro.app.model.AudioPlaylist, position: Int) {
        scope.launch {
            selectSearchResultPlaylist.withPlaylist(playlist)
                .withPosition(position)
                .withCurrentScreen("SearchPlaylistsFragment")
                .withPreviousScreen("search_results")
                .execute()
        }
        // This runs right away on the calling thread, so it can be sent before the launched
        // playlist event finishes.
        appAnalytics.trackEvent(CustomFirebaseEventFactory.SearchResultsAllLists.selectItem(position))
    }

    override fun resume() {
        super.resume()
        scope.launch { screenCache.updateCurrentScreen("SearchPlaylistsFragment") }
    }

    interface SearchPlaylistsView {
        fun showResults(service: SearchListService, cache: AudioPlaylistSearchCache)
    }
}
