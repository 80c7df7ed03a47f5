/*
 * Draws the header of an audio results section and handles its see-all tap. render() shows a fixed
 * title with the item's total count and hides the more button when the item disallows it.
 * onSeeAllClick() logs an event, then routes by the isNewSearchFlowAbTest preference.
 */
package search.presenter

import adapter.BasePresenter
import androidx.annotation.StringRes
import app.analytics3.AnalyticsTracker
import com.galtetro.app.R
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences

class AudioSectionPresenter(private val appAnalytics: AnalyticsTracker,
                            private val userPreferences: UserPreferences) : BasePresenter<SearchItemView.AudioSection, AudioSectionPresenter.AudioSectionView>() {

    interface AudioSectionView {
        fun showSectionTitle(@StringRes resId: Int, isSRS: Boolean, totalResults: Int)
        fun hideMoreButton()
        fun showMoreResults(query: String)
        fun openSearch(query: String)
    }

    override fun render() {
        val isBetaUserNSF = userPreferences.isNewSearchFlowAbTest
        view?.showSectionTitle(R.string.podcast_audios, isBetaUserNSF, item.totalResults)
        if (!item.showMoreButton) view?.hideMoreButton()
    }

    /**
     * The preference is read when the user taps, not kept from render(). When it is true the
     * search screen opens; when it is false more results are shown for the same query.
     */
    fun onSeeAllClick() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.SRS.viewAllAudios())
        if (userPreferences.isNewSearchFlowAbTest) view?.openSearch(item.query)
        else view?.showMoreResults(item.query)
    }
}
