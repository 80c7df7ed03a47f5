/*
 * Presenter for one home-screen audiobook carousel row. loadContent calls setupCarousel, then
 * showPodcasts with the row's items, then setTitle, so the view builds its adapter before any
 * items arrive. Lifecycle calls are passed on to the bound view. The remaining methods supply the
 * carousel id, the descriptor for the category screen and the click analytics event.
 */
package app.carousel

import app.analytics3.AnalyticsTracker
import app.home.HomeItem
import com.galtetro.app.audiobook.presentation.model.BookBisacVo
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import adapter.BasePresenter

class AudioBookCarouselPresenter(private val appAnalytics: AnalyticsTracker) : BasePresenter<HomeItem.CarouselAudioBooks, AudioBookCarouselPresenter.AudioBookCarouselView>() {

    override fun loadContent() {
        view?.setupCarousel()
        view?.showPodcasts(item.items)
        view?.setTitle(getBookName())
    }

    interface AudioBookCarouselView {
        fun setupCarousel()
        fun onResume()
        fun showPodcasts(data: List<Podcast>)
        fun destroy()
        fun setTitle(name: String)
    }

    /**
     * Packs the carousel's name, bookBisac code and order into the descriptor that the view holder
     * passes to the category screen.
     */
    fun buildBookBisacVo(): BookBisacVo {
        return BookBisacVo(item.carouselData.name, item.carouselData.bookBisac, item.carouselData.getOrder())
    }

    fun getCarouselId(): String {
        return item.carouselId
    }

    /**
     * The view is told to destroy before the base class's own teardown runs.
     */
    override fun onDestroy() {
        view?.destroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        view?.onResume()
    }

    /** True while the presenter is bound to its row's view. */
    val isAvailable: Boolean
        get() = view != null

    fun getBookName(): String {
        // A null carousel name becomes an empty title instead of null.
        return item.carouselData.name ?: ""
    }

    /**
     * position is the item's index inside this carousel, and it is reported together with this
     * carousel's id.
     */
    fun trackItemClick(position: Int) {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.AudioBookCarousel(getCarouselId()).selectItem(position))
    }

}
