package com.galtetro.app.ui.presenter.settings

import app.subscription.SubscriptionRepository
import com.galtetro.app.data.subscription.api.SubscriptionsService
import com.galtetro.app.ui.presenter.BasePresenter
import javax.inject.Inject

/**
 * The older subscription notification settings: once the screen exists, hands it the subscriptions'
 * service and cache to fill its list from.
 */
class SubscriptionsPresenter @Inject constructor(
    private val service: SubscriptionsService,
    private val cache: SubscriptionRepository
) : BasePresenter<SubscriptionsPresenter.SubscriptionsView>() {

    override fun init() {
        view?.loadSubscriptions(service, cache)
    }

    interface SubscriptionsView {
        fun loadSubscriptions(service: SubscriptionsService, cache: SubscriptionRepository)
    }
}
