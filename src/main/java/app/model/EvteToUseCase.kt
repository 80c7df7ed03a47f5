/*
 * Asks the repository for an EvteTo derived from one subscription, which withSubscription must set
 * first.
 */
package app.model

import com.galtetro.app.model.Subscription
import com.galtetro.app.model.EvteTo
import io.reactivex.Single
import app.di.subscription.SubscriptionRepository
import app.presenter2.SingleUseCase
import javax.inject.Inject

class EvteToUseCase : SingleUseCase<EvteTo>() {

    @Inject lateinit var repository: SubscriptionRepository
    /**
     * Lateinit, so calling createSource before withSubscription throws
     * UninitializedPropertyAccessException.
     */
    lateinit var subscription: Subscription

    override fun createSource(): Single<EvteTo> = repository.getEvteTo(subscription)

    fun withSubscription(subscription: Subscription): EvteToUseCase {
        this.subscription = subscription
        return this
    }
}
