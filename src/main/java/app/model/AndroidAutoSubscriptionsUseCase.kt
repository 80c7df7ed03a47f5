/*
 * Fetches the Android Auto subscription list from the repository for a chosen data source and
 * turns any error into an empty list.
 */
package app.model

import com.galtetro.app.model.DataSource
import com.galtetro.app.model.Subscription
import io.reactivex.Single
import app.di.subscription.SubscriptionRepository
import app.presenter2.SingleUseCase

class AndroidAutoSubscriptionsUseCase(
        private val mRepository: SubscriptionRepository)
    : SingleUseCase<List<Subscription>>() {

    /**
     * Defaults to CLOUD until withDataSource changes it, and the value stays set for later
     * executions.
     */
    private var dataSource: DataSource = DataSource.CLOUD

    override fun createSource(): Single<List<Subscription>> = mRepository.getAndroidAutoSubscriptions(dataSource)
            .onErrorReturn { emptyList() }

    fun withDataSource(source: DataSource): AndroidAutoSubscriptionsUseCase {
        dataSource = source
        return this
    }

}
