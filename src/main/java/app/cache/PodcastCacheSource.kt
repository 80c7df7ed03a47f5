/*
 * Caches podcast search results locally and re-emits them, debounced by 200 ms, whenever the
 * Subscription, Podcast or PodcastPlusSearch tables change. Each reload reads all
 * PodcastPlusSearch rows and unwraps their podcasts. saveData stores each podcast plus a search
 * row in one transaction, optionally dropping the old search rows first.
 */
package app.cache

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastPlusSearch
import com.galtetro.app.model.Subscription
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import io.reactivex.Flowable
import io.reactivex.Single
import datasource.DataSource
import java.util.concurrent.TimeUnit

class PodcastCacheSource : DataSource<Podcast> {
  override fun getData(): Flowable<List<Podcast>> {
    return observeTables(Subscription::class, Podcast::class, PodcastPlusSearch::class)
      .debounce(200, TimeUnit.MILLISECONDS)
      .flatMapSingle { loadPodcastPlusSearches() }
      .map { items -> items.map { it.podcast } }
  }

  override fun saveData(clear: Boolean, data: List<Podcast>) {
    runInTransaction {
      if (clear) {
        Delete().from(PodcastPlusSearch::class.java).execute<PodcastPlusSearch>()
      }
      for (i in data) {
        i.save()
        PodcastPlusSearch(i).save()
      }
    }
  }

  private fun loadPodcastPlusSearches(): Single<MutableList<PodcastPlusSearch>> =
    Single.fromCallable { queryPodcastPlusSearches() }

  private fun queryPodcastPlusSearches(): MutableList<PodcastPlusSearch>? {
    val list = Select().from(PodcastPlusSearch::class.java).execute<PodcastPlusSearch>()
    // Each loaded podcast gets isSubscribed(true) before the list is returned; a null query result
    // is returned unchanged.
    list?.forEach {
      it.podcast.isSubscribed(true)
    }
    return list
  }
}
