/*
 * Binds a list or grid of radio results, records radio searches and reports taps. render() sets
 * the title from item.showTitle and applies the layout mode with a fixed generic item layout. It
 * then fills the radios through showRadios() and hides the more button once all results are
 * loaded. A tap sends a radio play event through the coroutine delegate, plus an analytics event.
 * See-all routes by the isNewSearchFlowAbTest preference.
 */
package search.presenter

import adapter.BasePresenter
import analytics2.RadioPlayEvent
import androidx.annotation.LayoutRes
import app.analytics3.AnalyticsTracker
import app.di.settings2.LastSearchCacheStore
import app.playback3.ExecuteCoroutineDelegate
import com.galtetro.app.R
import com.galtetro.app.model.Radio
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences

class RadiosPresenter(private val appAnalytics: AnalyticsTracker,
                      private val executeCoroutineDelegate: ExecuteCoroutineDelegate,
                      private val saveLastSearchUseCase: LastSearchCacheStore,
                      private val selectSearchResultRadio: RadioPlayEvent,
                      private val userPreferences: UserPreferences
) : BasePresenter<SearchItemView.Radios, RadiosPresenter.RadiosView>() {

    interface RadiosView {
        fun setRadios(radios: List<Radio>)
        fun hideMoreButton()
        fun hideTitle()
        fun showTitle(isSRS: Boolean, totalResults: Int)
        fun openSearch(query: String)
        fun showSearchQuery(query: String)
        fun setGridLayout(showGrid: Boolean, @LayoutRes itemRes: Int)
    }

    override fun render() {
        val isBetaUserNSF = userPreferences.isNewSearchFlowAbTest
        if (!item.showTitle) {
            view?.hideTitle()
        }
        else {
            view?.showTitle(isBetaUserNSF, item.totalResults)
        }
        view?.setGridLayout(item.showGrid, R.layout.bigger_adapter_generic_item)
        showRadios()
        // For example, 2 total results with 2 radios hides the button, while 30 results with 2
        // loaded keeps it.
        if(item.totalResults <= (item as SearchItemView.Radios).items.size) view?.hideMoreButton()
    }

    fun onSeeAllClick() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.SRS.viewAllRadios())
        if (userPreferences.isNewSearchFlowAbTest) view?.openSearch(item.query)
        else view?.showSearchQuery(item.query)
    }

    fun onRadioClick(radio: Radio, position: Int) {
        trackRadioClick(radio, position)
        // Unlike the podcast and playlist presenters, this analytics event gets the tapped
        // position itself, not this section's rank in models.
        appAnalytics.trackEvent(CustomFirebaseEventFactory.SRS.selectRadio(position))
    }

    /**
     * Casts item to the radios type. render() calls it between setting the layout and checking the
     * more button.
     */
    fun showRadios() {
        view?.setRadios((item as SearchItemView.Radios).items)
    }

    private fun trackRadioClick(radio: Radio, position: Int) {
        executeCoroutineDelegate.execute(selectSearchResultRadio
                .setRadio(radio)
                .setPosition(position)
                .setCurrentScreen("search_results")
                .setPreviousScreen("explore")
        )
    }

    fun saveRadioSearch(radio: Radio) {
        // Stores the radio, keyed by its name, in the last-search store through the coroutine
        // delegate.
        executeCoroutineDelegate.execute(saveLastSearchUseCase.withRadio(radio.name, radio))
    }

}
