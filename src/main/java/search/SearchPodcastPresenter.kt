/*
 * Presents podcast search results and records analytics for them. Each time reset2 runs, the
 * attached view receives two things: the search service, configured with the current query and
 * audiobook flag, and the cache, tagged with the podcast-search origin and the same flag.
 * Selecting a result does two things: it launches a play event on the presenter scope, and it
 * sends a tracking event directly. resume records this screen as current.
 */
package search

import analytics2.PodcastPlayEvent
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.search.cache2.BeltaTecCache
import com.galtetro.app.data.search.api.SearchPodcastService
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import kotlinx.coroutines.launch
import playback.BasePresenter

class SearchPodcastPresenter(
    private val service: SearchPodcastService,
    private val cache: BeltaTecCache,
    private val appAnalytics: AnalyticsTracker,
    val screenCache: ScreenCache,
    val selectSearchResultPodcast: PodcastPlayEvent
) : BasePresenter<SearchPodcastPresenter.SearchPodcastView>() {

    companion object {
        const val SCREEN_NAME = "SearchPodcastFragment"
    }

    /**
     * Set query and audioBookOnly before calling reset2, which reads both at call time.
     */
    var query = ""
    var audioBookOnly: Boolean = false

    interface SearchPodcastView {

        fun showPodcasts(service: SearchPodcastService, cache: BeltaTecCache)
    }

    fun sendSelectItem(podcast: Podcast, position: Int){
        scope.launch {
            selectSearchResultPodcast
                .setPodcast(podcast)
                .setPosition(position)
                .setCurrentScreen(SCREEN_NAME)
                .setPreviousScreen("search_results")
                .execute()
        }
        // Only the position goes into this tracking event, not the podcast.
        appAnalytics.trackEvent(CustomFirebaseEventFactory.SearchResultsAllPrograms.selectItem(position))
    }


    override fun resume() {
        super.resume()

        scope.launch{
            screenCache.setCurrentScreen(SCREEN_NAME)
        }
    }

    /**
     * Does nothing while no view is attached, because of the safe call on view.
     */
    override fun reset2() {
        view?.showPodcasts(
            service.with(query)
                .isAudioBook(audioBookOnly),
            cache
                .setOrigin(Origin.SEARCH_PODCAST_FRAGMENT)
                .setAudioBook(audioBookOnly)
        )
    }
}
