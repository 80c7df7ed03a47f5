/*
 * Calls the subscriptions web service to unsubscribe, list subscriptions and mark them as read.
 * Two small function objects adapt the replies. getSubscriptionById fetches the whole list and
 * picks one entry locally, and markAsRead turns the API status into a Boolean.
 */
package app.subscription2

import com.galtetro.app.util.asCompletable
import app.subscription.SubscriptionRepository
import com.galtetro.app.data.subscription.api.SubscriptionsService
import com.galtetro.app.model.Subscription
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.app.model.Stat
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class SubscriptionRemoteRepository {

    @Inject
    lateinit var mService: SubscriptionsService

    @Inject
    internal lateinit var cache: SubscriptionRepository

    fun unsubscribe(subscriptionId: Long, userId: Long): Completable {
        return mService.deleteSubscription2(subscriptionId, userId).asCompletable()
    }

    fun getSubscriptionById(subscriptionId: Long): Single<Subscription> {
        // Every call downloads the full list, and SubscriptionFinder then selects the entry by id.
        return mService.getSubscriptions().map(SubscriptionFinder(subscriptionId))
    }

    fun getSubscriptions2(): Single<List<Subscription>> {
        return mService.getSubscriptions()
    }

    fun markAsRead(subscription: Subscription?, userId: Long): Single<Boolean> {
        return mService.markAsRead(subscription, userId).map(IsOkResponse)
    }

    /**
     * Kotlin's first throws NoSuchElementException when no id matches, and map delivers that as an
     * error of the Single. If the list has duplicate ids, the earliest matching entry is returned.
     */
    private class SubscriptionFinder(val subscriptionId: Long) : (List<Subscription>) -> Subscription {
        override fun invoke(subscriptions: List<Subscription>): Subscription =
            subscriptions.first { subscription -> subscription.id == subscriptionId }
    }

    /**
     * Declared as an object because the check keeps no state. Any stat other than OK gives false
     * rather than an error.
     */
    private object IsOkResponse : (ApiResponse) -> Boolean {
        override fun invoke(response: ApiResponse): Boolean = response.stat == Stat.OK
    }
}
