/*
 * Caches the playlists shown for one related-content entry, storing each AudioPlaylist with a
 * RelatedContentPlaylist link row that carries the values copied in bind. Call bind before
 * saveData and getData, because the delete, the link rows and the queries all use those fields.
 * getData reloads from the database whenever the link table changes.
 */
package app.inject.service

import android.content.Context
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.related.data.model.RelatedContentPlaylist
import com.galtetro.app.related.presentation.model.RelatedPlaylistVo
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import logging.Logger
import io.reactivex.Flowable
import io.reactivex.Single
import datasource.DataSource
import java.util.concurrent.TimeUnit

class RelatedPlaylistCache(private val context: Context) : DataSource<AudioPlaylist> {

    /**
     * contentType takes the value object's url, and relatedId takes its relatedPodcastId.
     */
    fun bind(relatedPlaylistVo: RelatedPlaylistVo) {
        contentId = relatedPlaylistVo.id
        contentType = relatedPlaylistVo.url
        name = relatedPlaylistVo.name
        relatedId = relatedPlaylistVo.relatedPodcastId
        position = relatedPlaylistVo.position
    }

    override fun saveData(clearOld: Boolean, data: List<AudioPlaylist>) {
        runInTransaction {
            // Only rows for the bound contentId and relatedId are removed; rows for other content
            // under the same related id remain.
            if (clearOld) {
                Logger.log("Deleting RelatedContentPlaylist")
                Delete().from(RelatedContentPlaylist::class.java).where("contentId=? AND relatedId=?", contentId, relatedId).execute<RelatedContentPlaylist>()
            }

            Logger.log("Inserting new RelatedContentPlaylist")
            for (it in data) {
                it.save()
                // The playlist is saved first so the link row can refer to it, and every link row
                // gets the same bound name, position and contentType.
                RelatedContentPlaylist(it, name, contentId, relatedId, position, contentType).save()
            }
        }
    }

    override fun getData(): Flowable<List<AudioPlaylist>> {
        return observeTables(RelatedContentPlaylist::class)
                .debounce(200, TimeUnit.MILLISECONDS)
                .doOnNext{
                    Logger.log("Requesting All RelatedContentPlaylist from cache")
                }
                .flatMapSingle { loadPlaylists() }
                .map { list -> list.map {it.playlist} }
    }

    // Filters by content id only when one has been bound
    private fun loadPlaylists(): Single<List<RelatedContentPlaylist>> {
        // The query runs inside fromCallable, so it reads the bound fields at reload time and
        // picks up a later bind.
        return Single.fromCallable {
            if (contentId != null)
                Select()
                        .from(RelatedContentPlaylist::class.java)
                        .where("contentId=? AND relatedId=?", contentId, relatedId)
                        .execute<RelatedContentPlaylist>()
            else
                Select()
                        .from(RelatedContentPlaylist::class.java)
                        .where("relatedId=?", relatedId)
                        .execute<RelatedContentPlaylist>()
        }
    }

    /**
     * All null until bind is called.
     */
    private var contentId: String? = null
    private var contentType: String? = null
    private var name: String? = null
    private var relatedId: Long? = null
    private var position: Int? = null
}
