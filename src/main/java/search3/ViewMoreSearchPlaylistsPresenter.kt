/*
 * Backs the full list of playlist search results. loadSearchResults passes the view a query-bound
 * service and the shared cache, onPlaylistClick sends a playlist selection event through the
 * coroutine delegate, and resume records the screen name. The injected fields must be set before
 * any of these calls.
 */
package search3

import analytics2.SendPlaylistEventUseCase
import app.analytics4.ScreenCache
import app.playback3.ExecuteCoroutineDelegate
import app.search.cache2.AudioPlaylistSearchCache
import com.galtetro.app.data.search.api.SearchListService
import com.galtetro.app.model.AudioPlaylist
import kotlinx.coroutines.launch
import playback.BasePresenter
import javax.inject.Inject

class ViewMoreSearchPlaylistsPresenter(
    private val selectSearchResultPlaylist: SendPlaylistEventUseCase,
    private val executeCoroutineDelegate: ExecuteCoroutineDelegate
) : BasePresenter<ViewMoreSearchPlaylistsPresenter.ViewMoreSearchPlaylistsView>() {

    interface ViewMoreSearchPlaylistsView {
        fun showSearchPlaylists(service: SearchListService, cache: AudioPlaylistSearchCache)
    }

    @Inject lateinit var service: SearchListService

    @Inject lateinit var cache: AudioPlaylistSearchCache

    @Inject lateinit var screenCache: ScreenCache

    fun loadSearchResults(query: String) {
        view?.showSearchPlaylists(service.with(query), cache)
    }

    /**
     * The event marks the current screen as "search_results" and the previous one as "explore",
     * along with the tapped playlist's list position.
     */
    fun onPlaylistClick(playlist: AudioPlaylist, position: Int) {
        executeCoroutineDelegate.execute(
            selectSearchResultPlaylist
                .withPlaylist(playlist)
                .withCurrentScreen("search_results")
                .withPreviousScreen("explore")
                .withPosition(position)
        )
    }

    override fun resume() {
        super.resume()
        // Runs after the base resume, in the presenter's scope, so the screen name is set
        // asynchronously.
        scope.launch {
            screenCache.setScreen("SearchPlaylistsFragment")
        }
    }
}
