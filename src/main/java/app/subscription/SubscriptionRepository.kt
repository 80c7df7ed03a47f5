package app.subscription

import com.activeandroid.query.Select
import com.activeandroid.rx.RxSelect
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.EvteTo
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.util.toFlowable
import com.vicpin.cleanrecycler.repository.datasource.CacheDataSource
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import javax.inject.Inject

/**
 * The local store of the user's subscriptions (the Subscription table, its EvteTo download
 * settings and the favourite categories). Only rows whose deleted flag is 0 count as subscribed;
 * a local unsubscribe only sets that flag, so it can be undone.
 */
class SubscriptionRepository : CacheDataSource<Subscription> {

    @Inject lateinit var appPreferences: AppPreferences

    /** Reads the table and refreshes the podcast's own subscribed flag and subscription id. */
    fun isSubscribed(podcast: Podcast): Boolean = podcast.isSubscribed(true)

    val subscriptions: MutableList<Subscription>
        get() = Select().from(Subscription::class.java)
            .where(Subscription.DELETED + "=?", "0")
            .execute<Subscription>() ?: mutableListOf()

    /** Emits the list again after each change to the table. */
    fun observeSubscriptions(): Flowable<List<Subscription>> =
        toFlowable(
            RxSelect.from(Subscription::class.java).where(Subscription.DELETED + "=?", "0")
                .execute<Subscription>(),
            emptyList()
        )

    /** The podcast's subscription, or Subscription.Empty (deleted) while there is none. */
    fun getSubscription(podcast: Podcast): Flowable<Subscription> =
        toFlowable(
            RxSelect.from(Subscription::class.java)
                .where(Subscription.PODCAST_ID + "=? AND " + Subscription.DELETED + "=?", podcast.id, "0")
                .executeSingle(),
            Subscription.Empty
        )

    /** By the server's subscription id; null when it is not stored. */
    fun getSubscription(subscriptionId: Long): Subscription? =
        Select().from(Subscription::class.java)
            .where(Subscription.SUBSCRIPTION_ID + "=? AND " + Subscription.DELETED + "=?", subscriptionId, "0")
            .executeSingle()

    fun saveSubscription(subscription: Subscription): Subscription {
        subscription.podcast?.save()
        subscription.save()
        return subscription
    }

    /** Makes the table hold exactly the given subscriptions (see Subscription.saveAll). */
    fun syncSubscriptions(subscriptions: List<Subscription>) {
        Subscription.saveAll(subscriptions)
        updateNumSubscriptions()
    }

    /** As the list's cache: the stored subscriptions, and each loaded list synced into the table. */
    override fun getData(): Flowable<List<Subscription>> = observeSubscriptions()

    override fun saveData(clearFirst: Boolean, data: List<Subscription>) = syncSubscriptions(data)

    /** Local unsubscribe of the podcast: the row stays, flagged deleted, its downloads go. */
    fun deleteSubscription(podcastId: Long): Completable =
        Completable.fromAction {
            Subscription.markAsDeleted(podcastId)
            updateNumSubscriptions()
        }

    fun markAsRead(subscription: Subscription?): Completable =
        Completable.fromAction {
            subscription?.let {
                it.unread = 0
                it.save()
            }
            updateNumSubscriptions()
        }

    fun updateTotalUnread(): Completable = Completable.fromAction { updateNumSubscriptions() }

    fun loadFavouriteCategories(): Single<List<Category>> =
        Single.fromCallable {
            Select().from(Category::class.java).where("favourite=?", 1).execute<Category>() ?: emptyList()
        }

    /** The subscription's download settings; defaults when none were stored. */
    fun loadDownload(subscription: Subscription): Single<EvteTo> =
        Single.fromCallable {
            Select().from(EvteTo::class.java).where(EvteTo.SUBSCRIPTION + "=?", subscription.id)
                .executeSingle<EvteTo>()
                ?: EvteTo(subscription, subscription.subscriptionId)
        }

    private fun updateNumSubscriptions() {
        appPreferences.setNumSubscriptions(Subscription.getTotalUnread())
    }
}
