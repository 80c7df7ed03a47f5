/*
 * Builds a Boolean Single from the repository's markAsRead call for the subscription set through
 * withSubscription.
 */
package app.model

import com.galtetro.app.model.Subscription
import io.reactivex.Single
import app.di.subscription.SubscriptionRepository
import app.presenter2.SingleUseCase
import javax.inject.Inject

class IsSubscribedUseCase : SingleUseCase<Boolean>() {

    @Inject lateinit var repository: SubscriptionRepository

    /**
     * Null until withSubscription is called; a null value is passed to the repository as is.
     */
    private var subscription: Subscription? = null

    override fun createSource(): Single<Boolean> = repository.markAsRead(subscription)

    fun withSubscription(subscription: Subscription): IsSubscribedUseCase {
        this.subscription = subscription
        return this
    }

}
