/*
 * Shows the stored subscription count, or the empty state when the stored value is zero or below.
 * Nothing is fetched, so the result is only as current as appPreferences.
 */
package app.di.misc

import adapter.BasePresenter
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.AudioView
import javax.inject.Inject

/**
 * Presenter to load the number of subscriptions of the user.
 */
class SubscriptionCountPresenter: BasePresenter<AudioView, SubscriptionCountPresenter.SubscriptionCountView>() {

    @Inject lateinit var appPreferences: AppPreferences

    override fun load() {
        if (appPreferences.numSubscriptions > 0) {
            view?.showSubscriptionCount(appPreferences.numSubscriptions)
        } else {
            view?.showNoSubscriptions()
        }
    }

    interface SubscriptionCountView {
        fun showSubscriptionCount(count: Int)
        fun showNoSubscriptions()
    }
}
