/*
 * Keeps combined search results and the most-searched list in the local database. saveData can
 * wipe earlier results and their SEARCH_RESULTS_FRAGMENT tracking events, then logs and saves each
 * new item, all in one transaction. getData re-reads every SearchItem row when any of five tables
 * changes. It then fills in radio liked flags and podcast or audiobook subscribed flags, and
 * deletes all SearchItem rows when the stream ends.
 */
package app.search.cache2

import android.content.Context
import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import datasource.DataSource
import app.di.config.TrackingEventCache
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.MostSearch
import com.galtetro.app.model.Origin
import com.galtetro.app.model.RadioLike
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.search.SearchItem
import app.subscription.SubscriptionRepository
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

class SearchCache(
    private val context: Context,
    private val subscriptionsCache: SubscriptionRepository,
    private val trackingEventCache: TrackingEventCache
) : DataSource<SearchItem> {
    
    override fun saveData(clear: Boolean, data: List<SearchItem>) {
        runInTransaction {
            if(clear) {
                clearSearchItems()
                // blockingAwait keeps the event delete inside the transaction and before the new
                // saves; an error from it is thrown here.
                trackingEventCache.deleteByOriginAsync(Origin.SEARCH_RESULTS_FRAGMENT).blockingAwait()
            }
            trackAndSaveItems(data)
        }
    }

    /**
     * Runs only on subscribe; delete and re-insert share one transaction, so an empty list leaves
     * the table empty.
     */
    fun replaceMostSearchesAsync(searches: List<MostSearch>): Completable =
            Completable.fromAction {
                runInTransaction {
                    Delete().from(MostSearch::class.java).execute<Model>()
                    for (search in searches) {
                        search.save()
                    }
                }
            }

    /**
     * True when at least one RadioLike row matches; this runs one query per radio on every
     * emission.
     */
    private fun queryRadioLiked(radio: Long): Boolean =
            Select().from(RadioLike::class.java).where("radio=?", radio).executeSingle<RadioLike>() != null

    /**
     * The flags are set on the loaded objects before emission, so each emission gets fresh values
     * from the database.
     */
    override fun getData(): Flowable<List<SearchItem>> {
        return observeTables(RadioLike::class, Audio::class, SearchItem::class, Subscription::class, AudioPlaylist::class)
                .map { Select().from(SearchItem::class.java).execute<SearchItem>() ?: emptyList() }
                .doOnNext { it
                    .mapNotNull { it.radio }
                    .also { radios ->
                        radios.forEach { it.liked = queryRadioLiked(it.id) }
                    }
                }
                .map { searchItem ->
                    searchItem
                            .filter { it.audioBook != null || it.podcast != null }
                            .forEach { searchItem ->
                        searchItem.podcast?.let { it.subscribed = subscriptionsCache.isSubscribed(it) }
                        // An item with both a podcast and an audiobook gets both flags updated.
                        searchItem.audioBook?.let { it.subscribed = subscriptionsCache.isSubscribed(it) }
                    }
                    // The same list is returned in full; the filter only picks which items to
                    // change.
                    searchItem }
                .doFinally { clearSearchItems() }
    }

    fun clearSearchItems() {
        // Removes all rows with one DELETE statement rather than deleting the rows one at a time.
        Delete().from(SearchItem::class.java).execute<Model>()
    }

    /**
     * The query runs only when the Single is subscribed.
     */
    fun fetchMostSearches(): Single<MutableList<MostSearch>> = Single.fromCallable {
        Select().from(MostSearch::class.java).execute<MostSearch>()
    }

    fun trackAndSaveItems(data: List<SearchItem>) {
        if (data.isNotEmpty()) {
            for (item in data) {
                // Only the first non-null of audio, podcast and audiobook is tracked; for example,
                // an item with audio and a podcast logs only the audio event.
                if (item.audio != null) {
                    trackingEventCache.saveEvent(item.audio.trackingEvent, Origin.SEARCH_RESULTS_FRAGMENT, item.audio)
                } else if (item.podcast != null) {
                    trackingEventCache.saveEvent(item.podcast.trackingEvent, Origin.SEARCH_RESULTS_FRAGMENT, item.podcast)
                } else if (item.audioBook != null) {
                    trackingEventCache.saveEvent(item.audioBook.trackingEvent, Origin.SEARCH_RESULTS_FRAGMENT, item.audioBook)
                }
                // The item is saved even when none of the three fields is set and no event is
                // logged.
                item.saveSearchItem(context)
            }
        }
    }
}
