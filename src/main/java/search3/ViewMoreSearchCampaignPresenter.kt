/*
 * Backs the full list of search campaigns by handing the view a query-bound service plus the
 * shared cache, and leaving the fetching to the view. On resume it records the screen name in a
 * coroutine. The injected fields must be set before either call.
 */
package search3

import analytics2.SendCampaignEventUseCase
import app.analytics4.ScreenCache
import app.playback3.ExecuteCoroutineDelegate
import app.search.cache2.SearchCampaignCache
import com.galtetro.app.data.search.api.SearchCampaignService
import kotlinx.coroutines.launch
import playback.BasePresenter
import javax.inject.Inject

class ViewMoreSearchCampaignPresenter(
    private val selectSearchResultCampaign: SendCampaignEventUseCase,
    private val executeCoroutineDelegate: ExecuteCoroutineDelegate
) : BasePresenter<ViewMoreSearchCampaignPresenter.ViewMoreSearchCampaignView>() {

    interface ViewMoreSearchCampaignView {
        fun showSearchCampaigns(service: SearchCampaignService, cache: SearchCampaignCache)
    }

    @Inject lateinit var service: SearchCampaignService

    @Inject lateinit var cache: SearchCampaignCache

    @Inject lateinit var screenCache: ScreenCache

    fun loadSearchResults(query: String) {
        view?.showSearchCampaigns(service.with(query), cache)
    }

    override fun resume() {
        super.resume()
        scope.launch {
            // Set after super.resume(), asynchronously, in the presenter's scope.
            screenCache.setScreen("SearchCampaignsFragment")
        }
    }
}
