package subscriptions2

import app.di.subscription.SubscriptionRepository
import app.usecase3.FlowableUseCase
import com.galtetro.app.model.Subscription
import io.reactivex.Flowable

class SubscriptionsUseCase(private val mRepository: SubscriptionRepository) : FlowableUseCase<List<Subscription>>() {

    /**
     * Stays per instance and is cleared after the first emission is checked, so later
     * subscriptions never trigger a refresh.
     */
    private var firstTime: Boolean = true

    // Only the first emission may trigger a refresh when it comes back empty.
    override fun createFlowable(): Flowable<List<Subscription>> =
        mRepository.observeSubscriptions()
            .doOnNext { if (it.isEmpty() && firstTime) mRepository.refreshSubscriptions() }
            .doOnNext { firstTime = false }
}
