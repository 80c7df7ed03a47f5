package app.home.presenter

import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import app.home.HomeItem
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class HomeListPresenter(
        private val appAnalytics: AnalyticsTracker
) : BasePresenter<HomeItem.OriginalPodcasts, HomeListPresenter.HomeListView>() {

    /**
     * View for Presenter
     */
    interface HomeListView {
        fun showContent()
        fun showItems(items: List<Podcast>)
        fun showLoading()
        fun destroy()
    }

    /**
     * Loading is shown just before the items are handed over. The content itself only appears once
     * onStart calls showContent.
     */
    override fun onBind() {
        getView()?.showLoading()
        getView()?.showItems(getData().items)
    }

    override fun onStart() {
        super.onStart()
        getView()?.showContent()
    }

    override fun onDestroy() {
        // The view is told to destroy before the base cleanup runs.
        getView()?.destroy()
        super.onDestroy()
    }

    fun trackItemClick(position: Int) {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.HomeOriginal.selectItem(position))
    }
}
