/*
 * Keeps subscriptions in step between a remote source and a local cache, and reads them back for
 * the UI and for Android Auto. Writes that change state call the remote service and the cache in a
 * fixed order, then refresh the cached total unread count. Reads prefer the cache, falling back to
 * the cloud only when a subscription has no local id. When the cloud is chosen and fails, the
 * cache is used instead. The same user session is passed to every remote and cache call that needs
 * one.
 */
package app.di.subscription

import android.annotation.SuppressLint
import app.subscription.SubscriptionRepository as SubscriptionCache
import app.data.podcast.PodcastRepository
import app.subscription2.SubscriptionCacheRepository
import app.subscription2.SubscriptionRemoteRepository
import com.activeandroid.query.Select
import com.galtetro.app.data.subscription.api.AddSubscriptionService
import com.galtetro.app.data.subscription.api.SaveExternalFeedService
import com.galtetro.app.model.DataSource
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastUnsubscribeError
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.EvteTo
import com.galtetro.app.topic.data.model.Category
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import de.greenrobot.event.EventBus

class SubscriptionRepository(
    val cloudDataSource: SubscriptionRemoteRepository,
    val cacheDataSource: SubscriptionCacheRepository,
    private val addSubscriptionService: AddSubscriptionService,
    private val subscriptionCache: SubscriptionCache,
    val userPreferences: UserPreferences,
    private val podcastRepository: PodcastRepository,
    private val saveExternalFeedService: SaveExternalFeedService
) {

    /**
     * Starts the subscription and drops the Disposable, so nothing can cancel it. Errors are only
     * printed, and the cache is written only when the remote list arrives.
     */
    @SuppressLint("CheckResult")
    fun refreshSubscriptions() {
            cloudDataSource.getSubscriptions2()
                .doOnSuccess { cacheDataSource.saveSubscriptions(it) }
                .subscribe({}, { it.printStackTrace() })
    }

    /**
     * Marks subs as read remote and locally.
     * @param subscription subs to mark as read
     * @return the local result, only emitted if the remote call succeeds
     */
    fun markAsRead(subscription: Subscription?): Single<Boolean> =
            cloudDataSource.markAsRead(subscription, userPreferences.session)
                    .filter { it }
                    .flatMapSingle { cacheDataSource.markAsRead(subscription, userPreferences.session) }

    /**
     * Saves an external feed
     * @param url podcast feed url
     */
    fun saveExternalFeed(url: String): Completable =
            saveExternalFeedService.saveExternalFeed2(url)

    /**
     * Subscribe to a podcast and updates the total unread count
     * @param podcast the podcast to subscribe to
     * @param notifyUser passed on to the subscription service
     */
    fun subscribe(podcast: Podcast, notifyUser: Boolean = true): Completable =
            addSubscriptionService.addSuscription(podcast, userPreferences.session, notifyUser)
                    .andThen(subscriptionCache.updateTotalUnread())

    /**
     * Unsubscribes from a podcast, restoring the local subscription if it fails
     * @param podcast the podcast we want to unsubscribe
     */
    fun unsubscribe(podcast: Podcast): Completable {
        // Runs a synchronous query when the method is called, before anything subscribes. It keeps
        // the row so a failure can restore it; if no row exists, the restore below does nothing.
        val subscription = Select().from(Subscription::class.java).where("podcast=?", podcast.id).executeSingle<Subscription>()
        // The cache is unsubscribed before the cloud, so doOnError catches a failure from either
        // step.
        return cacheDataSource.unsubscribe(podcast.id, userPreferences.session)
                .andThen(cloudDataSource.unsubscribe(podcast.id.toLong(), userPreferences.session))
                .doOnError {
                    // The error still propagates after this, so the unread count update below is
                    // skipped.
                    EventBus.getDefault().post(PodcastUnsubscribeError(podcast.name))
                    subscription?.isDeleted = false
                    subscription?.save()
                }
                .andThen(subscriptionCache.updateTotalUnread())
    }

    /**
     * A failed cloud fetch, or a failed cache save, falls back to the cached list, so the CLOUD
     * path only errors if the cache read also fails.
     */
    fun getAndroidAutoSubscriptions(source: DataSource): Single<List<Subscription>> = if (source === DataSource.CLOUD) {
        cloudDataSource.getSubscriptions2()
            .doOnSuccess { cacheDataSource.saveSubscriptions(it) }
                .onErrorResumeNext { cacheDataSource.getSubscriptions() }
    } else {
        // Any source other than CLOUD reads only the cache.
        cacheDataSource.getSubscriptions()
    }

    fun getCategories(): Single<List<Category>> = cacheDataSource.getCategories()

    /**
     * Finds the podcast first, then streams its cached subscription as the row changes.
     */
    fun getLocalSubscription(podcastId: Long): Flowable<Subscription> =
        podcastRepository.getPodcast(false, podcastId)
            .flatMapPublisher { cacheDataSource.getSubscriptionForPodcast(it) }

    fun observeSubscription(podcast: Podcast): Flowable<Subscription> =
        cacheDataSource.getSubscriptionForPodcast(podcast)

    fun getCachedSubscriptions(): Single<List<Subscription>> = cacheDataSource.getSubscriptions()

    /**
     * A cached result whose id is null counts as missing locally.
     */
    fun getSubscription(subscriptionId: Long): Single<Subscription> =
            cacheDataSource.getSubscriptionById(subscriptionId)
                    .flatMap {
                        if (it.id == null)
                            // Emits the value returned by saveSubscription, not the raw remote
                            // object.
                            cloudDataSource.getSubscriptionById(subscriptionId)
                                    .map { cacheDataSource.saveSubscription(it) }
                        else
                            Single.just(it)
                    }

    fun getEvteTo(subscription: Subscription): Single<EvteTo> =
            cacheDataSource.getEvteTo(subscription)

    /**
     * Watches the cache only, so it sees remote data only after a refresh or fetch has saved it.
     */
    fun observeSubscriptions(): Flowable<List<Subscription>> = cacheDataSource.observeSubscriptions()
}
