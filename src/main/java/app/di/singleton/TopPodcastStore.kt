/*
 * Reads and writes the stored top podcast list through ActiveAndroid, keeping each Podcast
 * alongside a TopPodcastPlusSearch row built from it.
 */
package app.di.singleton

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.TopPodcastPlusSearch
import com.galtetro.app.util.runInTransaction

/**
 * Acceso a BD de los top podcast
 *
 * */
class TopPodcastStore {

    fun loadTopPodcasts(): List<Podcast> {
        // A null query result yields an empty list, and rows whose _podcast is null are left out.
        return (Select().from(TopPodcastPlusSearch::class.java)?.execute<TopPodcastPlusSearch>() as? List<TopPodcastPlusSearch>)?.apply {
            forEach {
                it.podcast.isSubscribed(true)
            }
        }?.mapNotNull {
            it._podcast
        } ?: listOf()
    }

    fun saveTopPodcasts(replaceExisting: Boolean, data: List<Podcast>) {
        runInTransaction {
            // When replaceExisting is false the new rows are added to the stored ones; each
            // podcast is saved before its TopPodcastPlusSearch row.
            if (replaceExisting) {
                Delete().from(TopPodcastPlusSearch::class.java).execute<TopPodcastPlusSearch>()
            }
            data.forEach { podcast ->
                podcast.save()
                TopPodcastPlusSearch(podcast).save()
            }
        }
    }
}
