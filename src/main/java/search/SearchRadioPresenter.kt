/*
 * Presents radio search results and records analytics for them. reset2 gives the attached view the
 * search service bound to the current query, plus the radio cache as it is. Choosing a radio
 * launches a play event on the presenter scope and also tracks a play event directly. resume
 * records this screen as current.
 */
package search

import analytics2.RadioPlayEvent
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.search.cache2.RadioSearchCache
import com.galtetro.app.data.search.api.SearchRadioService
import com.galtetro.app.model.Radio
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import kotlinx.coroutines.launch
import playback.BasePresenter

class SearchRadioPresenter(
    private val service: SearchRadioService,
    private val cache: RadioSearchCache,
    private val appAnalytics: AnalyticsTracker,
    val screenCache: ScreenCache,
    val selectSearchResult: RadioPlayEvent
) : BasePresenter<SearchRadioPresenter.SearchRadioView>() {

    companion object {
        const val SCREEN_NAME = "SearchRadioFragment"
    }
    /**
     * reset2 reads this at each call, so set it first.
     */
    var query = ""
    var page: Int = 0

    interface SearchRadioView {

        fun showRadios(service: SearchRadioService, cache: RadioSearchCache)
    }

    fun sendPlayRadioEvent(radio: Radio, position: Int) {
        scope.launch{
            selectSearchResult
                .setRadio(radio)
                .setPosition(position)
                .setPreviousScreen("search_results")
                .setCurrentScreen(SCREEN_NAME)
                .execute()
        }
        // Unlike the podcast presenter, this tracking event carries no position.
        appAnalytics.trackEvent(CustomFirebaseEventFactory.SearchResultsAllRadios.playRadio())
    }

    override fun resume() {
        super.resume()
        scope.launch {
            screenCache.setCurrentScreen(SCREEN_NAME)
        }
    }

    /**
     * Does nothing while no view is attached, because of the safe call on view.
     */
    override fun reset2() {
        view?.showRadios(
            service.with(query),
            cache
        )
    }
}
