/*
 * Serves a searchable list of the user's non-deleted subscriptions. getData reacts to changes in
 * the Subscription and Podcast tables or to notifyRefresh, and waits 500 ms for changes to settle.
 * It then reloads the rows, sets each podcast's subscribed flag from the shared repository and
 * keeps only titles that contain the current query. setSearchQuery only stores the query, so the
 * new filter applies on the next emission, which callers can trigger with notifyRefresh.
 */
package app.subscription

import app.ext.normalizeAccents
import app.home.recommendation.PodcastHomeItem
import com.activeandroid.query.Select
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.util.observeTables
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import datasource.DataSource
import java.util.concurrent.TimeUnit

class SubscriptionSearchRepository(val subscriptionsCache: SubscriptionRepository) :
    DataSource<PodcastHomeItem> {

    private val refreshSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    var query = ""
        private set

    /**
     * Set from the unfiltered list, so it is true only when there are no subscriptions at all, not
     * when the query matches none.
     */
    var isEmpty = false

    override fun getData(item: PodcastHomeItem): Flowable<List<PodcastHomeItem>> {
        return super.getData(item)
    }

    override fun saveData(syncRemote: Boolean, data: List<PodcastHomeItem>) {
        // Nothing
    }

    private fun loadSubscriptionsSingle(): Single<MutableList<Subscription>> {
        return Single.fromCallable {
            Select().from(Subscription::class.java).where("deleted=?", false).execute<Subscription>()
        }
    }

    fun notifyRefresh() {
        refreshSubject.onNext(true)
    }

    override fun getData(): Flowable<List<PodcastHomeItem>> {
        return observeTables(Subscription::class, Podcast::class)
            .mergeWith(refreshSubject.toFlowable(BackpressureStrategy.LATEST))
            .debounce(500, TimeUnit.MILLISECONDS)
            .flatMapSingle {
                loadSubscriptionsSingle()
            }
            .map { subscriptions ->
                subscriptions.forEach {
                    it.podcast?.let { podcast ->
                        podcast.isSubscribed = subscriptionsCache.isSubscribed(podcast)
                    }
                }
                subscriptions
            }.map<List<PodcastHomeItem>> { list ->
                isEmpty = list.isEmpty()
                list.filter { subscription ->
                    val title = subscription.podcast?.title?.normalizeAccents()
                    title?.contains(query, ignoreCase = true) ?: false
                }
            }
    }

    fun setSearchQuery(search: String): SubscriptionSearchRepository {
        query = search.normalizeAccents()
        return this
    }
}
