/*
 * Reports the subscription count for the my_galtetro screen. reset2 listens on the preferences bus
 * for subscription-count changes and pushes the stored count to the view on the main thread.
 * resume records the screen name. onRelease clears all bus subscriptions collected in the
 * composite.
 */
package app.di.misc

import com.galtetro.app.model.AppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.launch
import playback.BasePlayer
import app.analytics4.ScreenCache

class MyGaltetroPresenter(
        private val appPreferences: AppPreferences,
        private val screenCache: ScreenCache
) : BasePlayer<MyGaltetroPresenter.MyGaltetroView>() {

    /**
     * Holds every bus subscription made by reset2. Each call adds one more until onRelease clears
     * them.
     */
    private val subscriptions = CompositeDisposable()

    override fun onRelease() {
        super.onRelease()
        subscriptions.clear()
    }

    override fun resume() {
        super.resume()
        scope.launch { screenCache.setScreenName("my_galtetro")}
    }

    override fun reset2() {
        AppPreferences.getBusFilterBy(AppPreferences.AppPreferencesChange.NUM_SUBSCRIPTION)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy {
                    // The count is read from appPreferences rather than from the event, so the
                    // view always gets the stored value.
                    view?.showSubscriptionCount(appPreferences.numSubscriptions)
                }.addTo(subscriptions)
    }

    interface MyGaltetroView {
        fun showSubscriptionCount(numSubscriptions: Int)
    }
}
