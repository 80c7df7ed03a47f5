/*
 * Draws the header of a playlist results section and handles its see-all tap, in the same shape as
 * the audio section. It shows a fixed title with the total count and hides the more button when
 * item.showMoreButton is false. See-all is tracked, then routed by the isNewSearchFlowAbTest
 * preference.
 */
package search.presenter

import adapter.BasePresenter
import androidx.annotation.StringRes
import app.analytics3.AnalyticsTracker
import com.galtetro.app.R
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences

class PlaylistSectionPresenter(private val appAnalytics: AnalyticsTracker,
                               private val userPreferences: UserPreferences) : BasePresenter<SearchItemView.PlaylistSection, PlaylistSectionPresenter.PlaylistSectionView>() {

    interface PlaylistSectionView {
        fun showSectionTitle(@StringRes resId: Int, isSRS: Boolean, totalResults: Int)
        fun hideMoreButton()
        fun showSearchQuery(query: String)
        fun openSearch(query: String)
    }

    override fun render() {
        val isBetaUserNSF = userPreferences.isNewSearchFlowAbTest
        view?.showSectionTitle(R.string.myGaltetro_lists, isBetaUserNSF, item.totalResults)
        if (!item.showMoreButton) view?.hideMoreButton()
    }

    fun onSeeAllClick() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.SRS.viewAllList())
        // The preference is read when the user taps. When it is true the search screen opens; when
        // it is false showSearchQuery gets the same query.
        if (userPreferences.isNewSearchFlowAbTest) view?.openSearch(item.query)
        else view?.showSearchQuery(item.query)
    }
}
