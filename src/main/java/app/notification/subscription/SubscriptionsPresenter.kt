/*
 * When reset2 runs, passes the injected SubscriptionsService and SubscriptionRepository to item if
 * item is not null. Both fields must be injected before reset2, because reading an unset lateinit
 * throws.
 */
package app.notification.subscription

import app.subscription.SubscriptionRepository
import com.galtetro.app.data.subscription.api.SubscriptionsService
import playback.BasePlayer
import javax.inject.Inject

class SubscriptionsPresenter : BasePlayer<SubscriptionsPresenter.SubscriptionsView>() {

    @Inject lateinit var service: SubscriptionsService
    @Inject lateinit var cache: SubscriptionRepository

    override fun reset2() {
        item?.showSubscriptions(service, cache)
    }

    interface SubscriptionsView {
        fun showSubscriptions(service: SubscriptionsService, cache: SubscriptionRepository)
    }
}
