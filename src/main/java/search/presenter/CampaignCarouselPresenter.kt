/*
 * Binds a carousel of campaign results and reports taps on it. render() fills the view with the
 * item's campaignList and hides the more button once every result already fits in the list.
 * unbind() tears the view down before the base unbind runs. A see-all tap opens a search for the
 * whole query. A tap on one campaign sends a campaign event through the coroutine delegate.
 */
package search.presenter

import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import app.playback3.ExecuteCoroutineDelegate
import analytics2.SendCampaignEventUseCase
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences

class CampaignCarouselPresenter(
        private val appAnalytics: AnalyticsTracker,
        private val userPreferences: UserPreferences,
        private val executeCoroutineDelegate: ExecuteCoroutineDelegate,
        private val selectSearchResultCampaign: SendCampaignEventUseCase
) : BasePresenter<SearchItemView.CampaignCarousel, CampaignCarouselPresenter.CampaignCarouselView>() {

    interface CampaignCarouselView {
        fun showCarousel()
        fun setCampaigns(campaigns: List<CustomItemDto>)
        fun destroy()
        fun hideMoreButton()
        fun showTitle(isSRS: Boolean, totalResults: Int)
        fun openSearch(query: String)
    }

    override fun render() {
        val isBetaUserNSF = userPreferences.isNewSearchFlowAbTest
        view?.showTitle(isBetaUserNSF, item.totalResults)
        view?.showCarousel()
        view?.setCampaigns((item as SearchItemView.CampaignCarousel).campaignList)
        // With totalResults 5 and 5 campaigns shown, the button is hidden. With 12 results and 5
        // shown, it stays.
        if(item.totalResults <= (item as SearchItemView.CampaignCarousel).campaignList.size) {
            view?.hideMoreButton()
        }
    }

    override fun unbind() {
        view?.destroy()
        super.unbind()
    }

    fun onSeeAllClick() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.SRS.viewAllCampaigns())
        view?.openSearch(item.query)
    }

    fun onCampaignClick(position: Int) {
        // position is the 0-based index into campaignList and must be in range. It is reported
        // 1-based, so the first campaign goes out as 1.
        val campaign = (item as SearchItemView.CampaignCarousel).campaignList[position]
        trackCampaignClick(campaign, position + 1)
    }

    private fun trackCampaignClick(customItem: CustomItemDto, position: Int) {
        executeCoroutineDelegate.execute(selectSearchResultCampaign
                .withCampaign(customItem)
                .withCurrentScreen("search_results")
                .withPreviousScreen("explore")
                .withPosition(position))
    }
}
