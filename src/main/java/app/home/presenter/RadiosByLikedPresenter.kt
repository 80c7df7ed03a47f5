/*
 * Shows a row of featured radios ordered by the liked-radios use case. onCreate shows loading,
 * then passes the row's radios to the use case and shows the list it returns; errors are ignored.
 * The two track methods send view-all and select-item analytics through the row's optional event
 * factory.
 */
package app.home.presenter

import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import app.audio.usecase.LikedRadiosUseCase
import app.home.HomeItem
import com.galtetro.app.model.Radio
import javax.inject.Inject

class RadiosByLikedPresenter(@field:javax.inject.Inject private val orderRadioByLiked: LikedRadiosUseCase): BasePresenter<HomeItem.FeaturedRadios, RadiosByLikedPresenter.RadiosByLikedView>() {

    @Inject lateinit var appAnalytics: AnalyticsTracker

    override fun onCreate() {
        view?.showLoading()
        loadRadios()
    }

    fun loadRadios() {
        orderRadioByLiked.setRadios(item.items)
            .subscribeWithHandlers({ radios ->
                view?.showRadios(radios)
            }, {})
    }

    fun trackRadioEvent() {
        appAnalytics.trackEvent(item.customFirebaseEventFactory?.viewAllAudios())
    }

    fun trackRadioPositionEvent() {
        // The position is 1-based within models; a row not found there gives 0.
        appAnalytics.trackEvent(item.customFirebaseEventFactory?.selectItem(models.indexOf(item) + 1))
    }

    interface RadiosByLikedView {

        fun showRadios(radios: List<Radio>)
        fun showLoading()
    }
}
