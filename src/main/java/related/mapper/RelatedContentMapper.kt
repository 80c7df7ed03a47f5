package related.mapper

import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.app.related.presentation.model.RelatedPlaylistVo
import com.galtetro.app.related.presentation.model.RelatedPodcastVo
import com.galtetro.app.util.runIfNotEmpty
import app.related.RelatedContentItem
import app.related.item.RelatedItem
import transformer.ListTransformer

class RelatedContentMapper : ListTransformer<RelatedContentItem, RelatedItem>() {

    override fun transform(newData: List<RelatedContentItem>): List<RelatedItem> {
        val items = mutableListOf<RelatedItem>()
        newData.mapNotNull { it.podcast }.runIfNotEmpty { podcasts ->
            val relatedPodcasts = podcasts.groupBy { it.contentId }
            relatedPodcasts.forEach { (_, podcasts) ->
                val relatedItem = RelatedPodcastVo()
                val list = podcasts.fold(mutableListOf<Podcast?>()) { acc, podcast ->
                    if (acc.isEmpty()) {
                        podcast.contentId?.let { relatedItem.id = it }
                        podcast.name?.let { relatedItem.name = it }
                        podcast.contentUrl?.let { relatedItem.url = it }
                        podcast.relatedPodcastId?.let { relatedItem.relatedPodcastId = it.toLong() }
                        podcast.sectionPosition?.let { relatedItem.position = it.toInt() }

                    }
                    // Null podcasts are still added, so they count toward the three kept below.
                    acc.add(podcast.podcast)
                    acc
                }
                // Only the first three entries of a group are kept; a group of five yields three.
                relatedItem.podcastList = list.take(3)
                items.add(RelatedItem.RelatedPodcastItem(relatedItem))
            }
        }
        newData.mapNotNull { it.playlist }.runIfNotEmpty { playlists ->
            val relatedPlaylists = playlists.groupBy { it.contentId }
            relatedPlaylists.forEach { (_, playlists) ->
                val relatedItem = RelatedPlaylistVo()
                val list = playlists.fold(mutableListOf<AudioPlaylist>()) { acc, playlist ->
                    if (acc.isEmpty()) {
                        playlist.contentId?.let { relatedItem.id = it }
                        playlist.name?.let { relatedItem.name = it }
                        playlist.contentUrl?.let { relatedItem.url = it }
                        playlist.relatedPodcastId?.let { relatedItem.relatedPodcastId = it.toLong() }
                        playlist.sectionPosition?.let { relatedItem.position = it.toInt() }

                    }
                    // A null playlist is skipped and acc stays empty, so the header fields may be
                    // overwritten by later entries until one with a non-null playlist is added.
                    acc.add(playlist.playlist ?: return@fold acc)
                    acc
                }
                relatedItem.playlistList = list.take(3)
                items.add(RelatedItem.RelatedPlaylistItem(relatedItem))
            }
        }
        // sortedBy is stable, so items with equal viewType keep their insertion order, with
        // podcasts ahead of playlists.
        return items.sortedBy { it.getViewType() }
    }
}
