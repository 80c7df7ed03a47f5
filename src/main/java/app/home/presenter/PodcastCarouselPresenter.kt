/*
 * Binds a podcast carousel home item to its view and reports item selections to analytics with the
 * carousel's id and position. The content is shown in onBind and the retry control in onStart. The
 * view is destroyed before the base teardown runs.
 */
package app.home.presenter

import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import app.home.HomeItem
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.navigation.presentation.model.NavigationVo

/**
 * Presenter to show a podcast carousel.
 *
 */
class PodcastCarouselPresenter(
    private val appAnalytics: AnalyticsTracker
) : BasePresenter<HomeItem.CarouselPodcasts, PodcastCarouselPresenter.PodcastCarouselView>() {

    interface PodcastCarouselView {

        fun showPodcasts(podcasts: List<Podcast>)

        fun hideLoading()

        fun setTitle(title: String)

        fun showContent()

        fun destroy()

        fun showRetry()
    }

    override fun onBind() {
        view?.hideLoading()
        view?.showContent()
        view?.setTitle(data.name)
        view?.showPodcasts(data.items)
    }

    override fun onStart() {
        super.onStart()
        view?.showRetry()
    }

    override fun onDestroy() {
        view?.destroy()
        super.onDestroy()
    }

    val carouselId: String get() = data.carouselId

    val navigation: NavigationVo? get() = data.navigation

    val carouselPosition: Int get() = data.carouselPosition

    /**
     * The event carries carouselId and carouselPosition, read from the current data at click time,
     * plus the itemPosition the caller supplies. No offset is applied here.
     */
    fun trackItemClicked(itemPosition: Int) {
        appAnalytics.trackEvent(
            CustomFirebaseEventFactory.HomeCarousel(carouselId, carouselPosition)
                .selectItem(itemPosition)
        )
    }
}
