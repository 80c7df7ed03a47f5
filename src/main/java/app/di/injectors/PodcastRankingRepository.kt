/*
 * Stores podcast rankings and re-reads them whenever the subscription or ranking table changes.
 * saveData can wipe the old rankings and their tracking events first. It then saves each ranked
 * podcast and its tracking event before the ranking row, all inside one transaction.
 */
package app.di.injectors

import android.content.Context
import datasource.DataSource
import app.di.config.TrackingEventCache
import com.activeandroid.query.Select
import com.galtetro.app.model.Origin
import com.galtetro.app.model.PodcastRanking
import com.galtetro.app.model.Subscription
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import javax.inject.Inject

class PodcastRankingRepository(
    val trackingEventCache: TrackingEventCache
) : DataSource<PodcastRanking> {

    @Inject lateinit var context: Context

    private fun deleteRankings() {
        // Loads every ranking and deletes them one by one.
        Select().from(PodcastRanking::class.java).execute<PodcastRanking>()?.forEach { it.delete() }
    }

    override fun getData() = observeTables(Subscription::class, PodcastRanking::class)
        .map { queryPodcast() }

    private fun queryPodcast(): List<PodcastRanking> =
        Select().from(PodcastRanking::class.java).execute<PodcastRanking>() ?: emptyList()

    override fun saveData(clearBefore: Boolean, data: List<PodcastRanking>) {
        runInTransaction {
            if (clearBefore) {
                deleteRankings()
                // Waits for the tracking-event removal to complete before new events of the same
                // origin are saved.
                trackingEventCache.deleteByOriginAsync(Origin.PODCAST_RANKING_FRAGMENT).blockingAwait()
            }
            for (podcastRanking in data) {
                trackingEventCache.saveEvent(
                    podcastRanking.podcast.trackingEvent,
                    Origin.PODCAST_RANKING_FRAGMENT,
                    podcastRanking.podcast
                )
                // The podcast is saved before the ranking row that points to it.
                podcastRanking.podcast.save()
                podcastRanking.save()
            }
        }
    }
}
