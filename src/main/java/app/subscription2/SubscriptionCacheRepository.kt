/*
 * Exposes the local SubscriptionRepository cache through Rx types for lookups, saves and
 * read-state changes. Synchronous cache reads are wrapped in fromCallable and moved to the io
 * scheduler. The other reactive calls return the cache's own streams without setting a scheduler
 * here.
 */
package app.subscription2

import app.subscription.SubscriptionRepository
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.EvteTo
import com.galtetro.app.topic.data.model.Category
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class SubscriptionCacheRepository {
    @Inject
    lateinit var mCache: SubscriptionRepository

    fun unsubscribe(subscriptionId: Long, userId: Long): Completable {
        return mCache.deleteSubscription(subscriptionId)
    }

    fun getCategories(): Single<List<Category>> {
        return mCache.loadFavouriteCategories()
    }

    fun getSubscriptionForPodcast(podcast: Podcast): Flowable<Subscription> {
        // This is the only passed-through stream that gets subscribeOn io here.
        return mCache.getSubscription(podcast).subscribeOn(Schedulers.io())
    }

    fun getSubscriptionById(subscriptionId: Long): Single<Subscription> {
        // fromCallable defers the cache read until subscription, so it runs on the io scheduler.
        // A missing entry becomes Subscription.empty(), never an error.
        return Single.fromCallable<Subscription> { mCache.getSubscription(subscriptionId) ?: Subscription.empty() }
            .subscribeOn(Schedulers.io())
    }

    fun getEvteTo(subscription: Subscription): Single<EvteTo> {
        return mCache.loadDownload(subscription)
    }

    fun getSubscriptions(): Single<List<Subscription>> {
        // Unlike getSubscriptionById, this read has no fallback value, so whatever the cache holds
        // at subscription time is emitted as is.
        return Single.fromCallable<List<Subscription>> { mCache.subscriptions }
            .subscribeOn(Schedulers.io())
    }

    fun observeSubscriptions(): Flowable<List<Subscription>> {
        return mCache.observeSubscriptions()
    }

    fun markAsRead(subscription: Subscription?, userId: Long): Single<Boolean> {
        // The cache's markAsRead completes without a value, and toSingleDefault turns that
        // completion into true. A cache error passes through as an error, so false is never
        // emitted.
        return mCache.markAsRead(subscription).toSingleDefault(true)
    }

    /**
     * Runs synchronously on the caller's thread, unlike the deferred reads above, so callers on
     * the main thread block until the cache returns.
     */
    fun saveSubscription(subscription: Subscription): Subscription {
        return mCache.saveSubscription(subscription)
    }

    fun saveSubscriptions(subscriptions: List<Subscription>) {
        return mCache.syncSubscriptions(subscriptions)
    }
}
