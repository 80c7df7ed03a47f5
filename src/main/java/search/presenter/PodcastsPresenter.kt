/*
 * Binds a list or grid of podcast results, records podcast searches and reports taps. render()
 * sets the title from item.showTitle, the layout mode with a fixed larger item layout, and the
 * podcasts. It then hides the more button once all results are loaded. unbind() destroys the view
 * before the base unbind runs. Play events and saved searches go through the coroutine delegate,
 * analytics goes through the tracker, and see-all routes by the isNewSearchFlowAbTest preference.
 */
package search.presenter

import adapter.BasePresenter
import analytics2.PodcastPlayEvent
import androidx.annotation.LayoutRes
import app.analytics3.AnalyticsTracker
import app.di.settings2.LastSearchCacheStore
import app.playback3.ExecuteCoroutineDelegate
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences

class PodcastsPresenter(
        private val appAnalytics: AnalyticsTracker,
        private val selectSearchResultPodcast: PodcastPlayEvent,
        private val executeCoroutineDelegate: ExecuteCoroutineDelegate,
        private val saveLastSearchUseCase: LastSearchCacheStore,
        private val userPreferences: UserPreferences
) : BasePresenter<SearchItemView.Podcasts, PodcastsPresenter.PodcastsView>() {

    interface PodcastsView {
        fun setPodcasts(podcasts: List<Podcast>)
        fun destroy()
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
        view?.setGridLayout(item.showGrid, R.layout.bigger_home_podcast_item)
        view?.setPodcasts((item as SearchItemView.Podcasts).items)
        // For example, 4 total results with 4 podcasts hides the button, while 9 results with 4
        // loaded keeps it.
        if(item.totalResults <= (item as SearchItemView.Podcasts).items.size) view?.hideMoreButton()
    }

    override fun unbind() {
        view?.destroy()
        super.unbind()
    }

    fun onSeeAllClick() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.SRS.viewAllPodcast())
        if (userPreferences.isNewSearchFlowAbTest) view?.openSearch(item.query)
        else view?.showSearchQuery(item.query)
    }

    fun saveBeltaTec(podcast: Podcast) {
        // Stores the podcast, keyed by its name, in the last-search store, executed through the
        // coroutine delegate.
        executeCoroutineDelegate.execute(saveLastSearchUseCase.withPodcast(podcast.name, podcast))
    }

    fun onPodcastClick(podcast: Podcast, position: Int) {
        // position goes to the play event unchanged. The analytics event carries this section's
        // 1-based rank in models instead; for example, the third section reports 3.
        trackPodcastClick(podcast, position)
        appAnalytics.trackEvent(CustomFirebaseEventFactory.SRS.selectPodcast(models.indexOf(item) + 1))
    }

    private fun trackPodcastClick(podcast: Podcast, position: Int) {
        executeCoroutineDelegate.execute(selectSearchResultPodcast.setPodcast(podcast)
                .setCurrentScreen("search_results")
                .setPreviousScreen("explore")
                .setPosition(position))
    }

}
