/*
 * Returns the repository's cached subscription list as a Single, with no parameters and no error
 * handling of its own.
 */
package app.model

import com.galtetro.app.model.Subscription
import io.reactivex.Single
import app.di.subscription.SubscriptionRepository
import app.presenter2.SingleUseCase
import javax.inject.Inject

class ListSubscriptionsUseCase : SingleUseCase<List<Subscription>>() {

    @Inject lateinit var mRepository: SubscriptionRepository

    override fun createSource(): Single<List<Subscription>> = mRepository.getCachedSubscriptions()

}
