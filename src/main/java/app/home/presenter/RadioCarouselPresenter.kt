/*
 * Binds a radio carousel home item. The header is set at once, while the radios go through
 * LikedRadiosUseCase and are shown only when it reports success. Item clicks are tracked with the
 * carousel's id and position.
 */
package app.home.presenter

import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import app.audio.usecase.LikedRadiosUseCase
import app.home.HomeItem
import com.galtetro.app.model.Radio
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.navigation.presentation.model.NavigationVo
import javax.inject.Inject

/**
 * Presenter to show radio carousels.
 *
 */
class RadioCarouselPresenter(
    @field:javax.inject.Inject private val orderRadioByLiked: LikedRadiosUseCase
) : BasePresenter<HomeItem.CarouselRadios, RadioCarouselPresenter.RadioCarouselView>() {

    interface RadioCarouselView {

        fun showRadios(radios: List<Radio>)

        fun hideLoading()

        fun setTitle(title: String)

        fun showContent()
    }

    /**
     * Field-injected apart from the constructor dependency; it must be set before trackItemClicked
     * runs.
     */
    @Inject lateinit var appAnalytics: AnalyticsTracker

    override fun onBind() {
        view?.hideLoading()
        view?.showContent()
        view?.setTitle(data.name)
        loadRadios()
    }

    /**
     * If the use case fails, nothing is shown. Loading was already hidden in onBind, so the
     * carousel keeps its title and shows no radios.
     */
    fun loadRadios() {
        orderRadioByLiked
            .setRadios(data.items)
            .subscribeWithHandlers(
                success = {
                    view?.showRadios(it)
                },
                // Errors are ignored
                error = {}
            )
    }

    val carouselId: String get() = data.carouselId

    val navigation: NavigationVo? get() = data.navigation

    val carouselPosition: Int get() = data.carouselPosition

    fun trackItemClicked(itemPosition: Int) {
        appAnalytics.trackEvent(
            CustomFirebaseEventFactory.HomeCarousel(carouselId, carouselPosition)
                .selectItem(itemPosition)
        )
    }
}
