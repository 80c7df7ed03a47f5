/*
 * Routes search text either to saving an external feed or to a plain search on the view, and
 * drives the view's loading, result and error states in the feed case; resetView and reset2 both
 * return the view to its initial state.
 */
package subscription.presenter

import app.analytics3.AnalyticsTracker
import app.model.UnsubscribeByUrlUseCase
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import javax.inject.Inject
import playback.BasePlayer

class SearchPresenter : BasePlayer<SearchPresenter.SearchView>() {

    @Inject
    lateinit var saveExternalFeedCase: UnsubscribeByUrlUseCase
    @Inject lateinit var appAnalytics: AnalyticsTracker

    fun resetView() {
        view?.showInitialState()
    }

    fun search(search: String) {
        // A URL is saved as an external feed instead of being searched for
        if (search.startsWith("http://") || search.startsWith("https://")) {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.ExploreSearch.addRssFeed())
            view?.showLoading()
            // Both the success and the failure callback hide the loading state before showing
            // their outcome, so the indicator started above is cleared either way.
            saveExternalFeedCase.withUrl(search).execute({
                view?.hideLoading()
                view?.showSearchResults()
            }, { throwable ->
                view?.hideLoading()
                view?.showSearchError()
            })
        }
        else view?.showSearchFor(search)
    }

    override fun reset2() {
        super.reset2()
        view?.showInitialState()
    }

    interface SearchView {
        fun showSearchResults()
        fun showSearchFor(search: String)
        fun showInitialState()
        fun showSearchError()
        fun hideLoading()
        fun showLoading()
    }
}
