/*
 * On reset2 it hands the recommended-radio service and the radio cache, both taken from the
 * constructor, to the view. On each resume it records ViewMoreRadiosFragment as the current screen
 * inside a coroutine on scope.
 */
package app.home.presenter

import app.analytics4.ScreenCache
import app.context.di.RadioCache
import com.galtetro.app.api.radio.GetRecommendsRadioService
import kotlinx.coroutines.launch
import playback.BasePlayer

class ViewMoreRadiosPresenter(
    private val service: GetRecommendsRadioService,
    private val cache: RadioCache,
    private val currentScreenCache: ScreenCache
) : BasePlayer<ViewMoreRadiosPresenter.ViewMoreRadiosView>() {

    interface ViewMoreRadiosView {
        fun initRadios(service: GetRecommendsRadioService, cache: RadioCache)
    }

    override fun reset2() {
        item?.initRadios(service, cache)
    }

    override fun resume() {
        super.resume()
        scope.launch {
            currentScreenCache.setCurrentScreen("ViewMoreRadiosFragment")
        }
    }
}
