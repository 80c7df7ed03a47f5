/*
 * Exposes the user's subscribed podcasts and any error message to the UI through LiveData.
 * observeSubscriptions registers callbacks on the cache source: each list of PodcastHomeItem it
 * emits goes through the shared transformer and is posted as ListItems. loadSubscriptions asks the
 * cloud source to fetch but ignores its success, so the displayed list reaches
 * subscriptionsLiveData only through the cache listener. changeOrder sets the transformer's order
 * and then clears the cache. Both sources are disposed when the ViewModel is cleared.
 */
package app.di.player

import app.analytics3.AnalyticsTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtetro.app.data.subscription.mapper.Order
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import app.podcast.list.ListItem
import logging.Logger
import app.home.recommendation.PodcastHomeItem
import app.subscriptions.SubscriptionPodcastTransformer
import app.inject.subscription.CacheSubscriptionSource
import app.inject.subscription.CloudSubscriptionSource

class SubscriptionsViewModel(private val fetchSubscriptionsUseCase: CloudSubscriptionSource,
                             private val listenSubscriptionsUseCase: CacheSubscriptionSource,
                             private val appAnalytics: AnalyticsTracker
) : ViewModel() {

    private val subscriptionsLiveData = MutableLiveData<List<ListItem>>()
    private val errorMessageLiveData = MutableLiveData<String>()
    /**
     * Starts sorted by date; the same instance is returned by getSubscriptionMapper and changed by
     * changeOrder, so every later transform uses the current order.
     */
    private var subscriptionMapper = SubscriptionPodcastTransformer(1, Order.DATE)

    fun observeSubscriptions() {
        listenSubscriptionsUseCase.execute(
            { publishSubscriptions(it) },
            { publishError(it) }
        )
    }

    fun loadSubscriptions() {
        // The success callback is empty on purpose here: the fetched list is not posted directly,
        // and the UI is only updated if the cache listener emits.
        fetchSubscriptionsUseCase.execute(
            {},
            { publishError(it) })
    }

    fun getErrorMessage():LiveData<String> = errorMessageLiveData

    fun getSubscriptionMapper(): SubscriptionPodcastTransformer {
        return subscriptionMapper
    }

    fun getSubscriptions():LiveData<List<ListItem>> = subscriptionsLiveData

    private fun publishError(e: Throwable) {
        Logger.log("error "+ e.message)
        // A Throwable with a null message posts an empty string, so observers never receive null
        // from this path.
        errorMessageLiveData.postValue(e.message ?: "")
    }

    private fun publishSubscriptions(subscriptions:List<PodcastHomeItem>) {
        Logger.log("success $subscriptions")
        val subscriptionsList= subscriptionMapper.transform(subscriptions)
        // postValue allows the callback to run off the main thread; if several lists are posted
        // before the main thread runs, only the last one is delivered.
        subscriptionsLiveData.postValue(subscriptionsList)
    }

    fun changeOrder(order: Order) {
        subscriptionMapper.order = order
        // The order is set before the cache is cleared, so any list emitted after clearing is
        // transformed with the new order.
        listenSubscriptionsUseCase.clearCache()
    }

    fun trackScreenView(){
        appAnalytics.trackEvent(CustomFirebaseEventFactory.Suscriptions.filterSubscriptions())
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing both sources stops callbacks that would otherwise post into LiveData of a
        // ViewModel that is gone.
        fetchSubscriptionsUseCase.dispose()
        listenSubscriptionsUseCase.dispose()
    }
}
