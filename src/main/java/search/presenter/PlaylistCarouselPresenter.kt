/*
 * Binds a carousel or grid of playlist results and reports selections. render() shows or hides the
 * title from item.showTitle and sets the layout mode with a fixed larger item layout. It then
 * fills the playlists and hides the more button when the list already holds all results. A
 * playlist tap sends a detailed playlist event through the coroutine delegate, plus a separate
 * analytics event carrying this section's rank. See-all routes by the isNewSearchFlowAbTest
 * preference.
 */
package search.presenter

import adapter.BasePresenter
import analytics2.SendPlaylistEventUseCase
import androidx.annotation.LayoutRes
import app.analytics3.AnalyticsTracker
import app.playback3.ExecuteCoroutineDelegate
import com.galtetro.app.R
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences

class PlaylistCarouselPresenter(
        private val appAnalytics: AnalyticsTracker,
        private val selectSearchResultPlaylist: SendPlaylistEventUseCase,
        private val executeCoroutineDelegate: ExecuteCoroutineDelegate,
        private val userPreferences: UserPreferences) : BasePresenter<SearchItemView.PlaylistCarousel, PlaylistCarouselPresenter.PlaylistCarouselView>() {

    interface PlaylistCarouselView {
        fun setPlaylists(playlists: List<AudioPlaylist>)
        fun destroy()
        fun hideMoreButton()
        fun hideTitle()
        fun showTitle(isSRS: Boolean, totalResults: Int)
        fun openSearch(query: String)
        fun setGridLayout(showGrid: Boolean, @LayoutRes itemRes: Int)
        fun showSearchQuery(query: String)
    }

    override fun render() {
        val isBetaUserNSF = userPreferences.isNewSearchFlowAbTest
        if (!item.showTitle) {
            view?.hideTitle()
        }
        else {
            view?.showTitle(isBetaUserNSF, item.totalResults)
        }
        view?.setGridLayout(item.showGrid, R.layout.bigger_adapter_playlist_item)
        view?.setPlaylists((item as SearchItemView.PlaylistCarousel).items)
        // For example, 3 total results with 3 playlists loaded hides the button, while 20 results
        // with 3 loaded keeps it.
        if(item.totalResults <= (item as SearchItemView.PlaylistCarousel).items.size) {
            view?.hideMoreButton()
        }
    }

    override fun unbind() {
        view?.destroy()
        super.unbind()
    }

    fun onSeeAllClick() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.SRS.viewAllList())
        if (userPreferences.isNewSearchFlowAbTest) view?.openSearch(item.query)
        else view?.showSearchQuery(item.query)
    }
    fun onPlaylistClick(playlist: AudioPlaylist, position: Int) {
        // The adapter position goes to the playlist event unchanged. The analytics event gets this
        // item's 1-based rank in models instead. If item is not in models, indexOf gives -1 and
        // the rank becomes 0.
        trackPlaylistClick(playlist, position)
        appAnalytics.trackEvent(CustomFirebaseEventFactory.SRS.selectList(models.indexOf(item) + 1))
    }

    private fun trackPlaylistClick(playlist: AudioPlaylist, position: Int) {
        executeCoroutineDelegate.execute(selectSearchResultPlaylist.withPlaylist(playlist)
                .withCurrentScreen("search_results")
                .withPreviousScreen("explore")
                .withPosition(position)
        )
    }
}
