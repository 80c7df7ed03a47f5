/*
 * Listens to the player's current radio and shows its title, image and blurred image. On a retry
 * load, it requests the similar-radios list once and arms a delayed slow-loading notice. handler
 * holds the single pending notice, which is cancelled before each reschedule, on each emission and
 * in onRelease. The injected fields must be set before loadRadio, which reads context.
 */
package app.radio.similar2

import javax.inject.Inject

import android.content.Context
import android.os.Handler
import app.context.di.RadioTopRepository
import app.playback3.PlayerManager
import com.galtetro.app.data.radio.api.RadioSimilarService
import com.galtetro.app.model.Radio
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.util.cancel
import io.reactivex.disposables.Disposable
import playback.BasePlayer

/**
 * Shows a radio's header data and, once requested, the list of similar radios.
 */
class RadioSimilarPresenter : BasePlayer<RadioSimilarPresenter.SimilarRadiosView>() {

    @Inject
    lateinit var service: RadioSimilarService
    @Inject
    lateinit var cache: RadioTopRepository
    @Inject
    lateinit var userPreferences: UserPreferences
    @Inject
    lateinit var context: Context

    /**
     * Overwritten by each radio the player emits, and unset until the first emission.
     */
    lateinit var radio: Radio
    private var subscription: Disposable? = null
    private var loaded: Boolean = false
    private var handler: Handler? = null

    override fun onRelease() {
        handler?.cancel()
        subscription?.dispose()
    }

    fun loadRadio(isRetry: Boolean) {
        subscription = PlayerManager.getInstance(context).subscribeRadio {
            radio = it
            view?.let { view ->
                view.hideLoading()
                it.title?.let { title ->
                    view.showTitle(title)
                }
                // imagexl is preferred, and image is used when it is null.
                view.showImage(it.imagexl ?: it.image)
                view.showBlurredImage(it.imagexl ?: it.image)
            }

            // Each emission cancels any pending notice, so a non-retry load leaves none armed.
            handler?.cancel()
            // Only with isRetry does every emission call showError and rearm the notice.
            if (isRetry) {
                loadSimilarRadiosOnce()
                view?.showError()
                scheduleTimeout()
            }
        }
    }

    private fun scheduleTimeout() {
        handler?.cancel()
        // The returned handler is kept so later calls and onRelease can cancel it.
        handler = after(4500) {
            view?.showSlowLoading()
        }
    }

    private fun loadSimilarRadiosOnce() {
        // loaded never resets, so the list is requested at most once per presenter.
        // showCurrentRadio is cleared before the view gets the cache.
        if (!loaded) {
            loaded = true
            cache.showCurrentRadio = false
            view?.loadSimilarRadios(service, cache)
        }
    }

    /**
     * Does not request similar radios again. It only shows the error state and rearms the notice.
     */
    fun retry() {
        view?.showError()
        scheduleTimeout()
    }

    interface SimilarRadiosView {

        fun hideLoading()

        fun showSlowLoading()

        fun showImage(url: String)

        fun showBlurredImage(url: String)

        fun showTitle(title: String)

        fun loadSimilarRadios(service: RadioSimilarService, cache: RadioTopRepository)

        fun showError()
    }
}
