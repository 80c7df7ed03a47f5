/*
 * Wraps two kinds of related-content value objects in one sealed type, so a single list can hold
 * both and read an id and a view type from each. The view type is the wrapped object's position.
 * Equality and hashing use only the wrapped id and the size of its inner list.
 */
package app.related.item

import com.galtetro.app.related.presentation.model.RelatedPlaylistVo
import com.galtetro.app.related.presentation.model.RelatedPodcastVo
import identity.Identifiable

sealed class RelatedItem : Identifiable<String> {

    abstract fun getViewType(): Int

    class RelatedPlaylistItem(val relatedPlaylist: RelatedPlaylistVo) : RelatedItem() {
        /**
         * Rows whose wrapped objects share a position get the same view type.
         */
        override fun getViewType(): Int {
            return relatedPlaylist.position
        }

        override val id: String
            get() = relatedPlaylist.id

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (null == other || RelatedPlaylistItem::class.java != other.javaClass) return false
            val relatedVo = (other as RelatedPlaylistItem).relatedPlaylist
            // Items with the same id and list size compare equal even if list entries differ, e.g.
            // both id "a" with 3 playlists.
            return (relatedVo.playlistList.size == this.relatedPlaylist.playlistList.size && relatedVo.id == this.relatedPlaylist.id)
        }

        /**
         * Uses the same two values as equals, so equal items always hash alike: an id hash h with
         * 3 playlists gives h * 31 + 3.
         */
        override fun hashCode() = relatedPlaylist.id.hashCode() * 31 + relatedPlaylist.playlistList.size

        override fun toString() = "RelatedPlayList(relatedVo=$relatedPlaylist)"
    }

    class RelatedPodcastItem(val relatedPodcast: RelatedPodcastVo) : RelatedItem() {
        override fun getViewType(): Int {
            return relatedPodcast.position
        }

        override val id: String
            get() = relatedPodcast.id

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (null == other || RelatedPodcastItem::class.java != other.javaClass) return false
            val relatedVo = (other as RelatedPodcastItem).relatedPodcast
            // Same rule as the playlist item: equal id and podcast count mean equal items.
            return (relatedVo.podcastList.size == this.relatedPodcast.podcastList.size && relatedVo.id == this.relatedPodcast.id)
        }

        override fun hashCode() = relatedPodcast .id.hashCode() * 31 + relatedPodcast.podcastList.size

        override fun toString() = "RelatedPodcast(relatedVo=$relatedPodcast)"
    }
}
