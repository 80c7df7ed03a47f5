/*
 * Drives the subscriptions screen. reset2 loads the subscriptions and switches the view between
 * list and placeholder, resume records the current analytics screen, and showSubscriptions logs an
 * event before opening the paywall. currentScreen remembers what the view last showed, so repeated
 * loads do not repeat the same view call.
 */
package com.galtetro.app.ui.subscription.presenter

import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import playback.BasePlayer
import subscriptions2.SubscriptionsUseCase
import app.annotation.AutoCancel
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import kotlinx.coroutines.launch

class SubscriptionsParentPresenter(
        @field:AutoCancel private val getSubscriptions: SubscriptionsUseCase,
        private val appAnalytics: AnalyticsTracker,
        private val screenCache: ScreenCache
) : BasePlayer<SubscriptionsParentPresenter.View>() {

    private var resumed = false
    fun showSubscriptions() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.Suscriptions.newSubscription())
        view?.showPaywall()
    }


    override fun resume() {
        super.resume()
        // The cache is checked inside the coroutine and written only when the current key differs,
        // which avoids a redundant set on every resume.
        scope.launch {
            if (screenCache.current().key() != "my_subscriptions")
                screenCache.set("my_subscriptions")
        }
    }

    //region Variables

    private var currentScreen = Screen.NO_VIEW

    //endregion

    //region Public Methods

    override fun reset2() {
        super.reset2()

        // A successful non-empty result shows the list, while an empty list and a failure both
        // lead to the placeholder. Because currentScreen starts at NO_VIEW, the first result
        // always reaches the view.
        getSubscriptions.execute({
            if (it.isNotEmpty()) {
                if (currentScreen != Screen.SUBSCRIPTIONS) {
                    view?.showList()
                    currentScreen = Screen.SUBSCRIPTIONS
                }
            } else {
                if (currentScreen != Screen.PLACEHOLDER) {
                    view?.showPlaceholder()
                    currentScreen = Screen.PLACEHOLDER
                }
            }
        }, {
            if (currentScreen != Screen.PLACEHOLDER) {
                view?.showPlaceholder()
                currentScreen = Screen.PLACEHOLDER
            }
        })
    }

    //endregion

    fun setResumed(value: Boolean) {
        resumed = value
    }

    fun getScreenCache(): ScreenCache = screenCache

    //region Types

    enum class Screen {
        NO_VIEW,
        PLACEHOLDER,
        SUBSCRIPTIONS
    }

    interface View {
        fun showPlaceholder()
        fun showList()
        fun showPaywall()
    }

    //endregion
}
