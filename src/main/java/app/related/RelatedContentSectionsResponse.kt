/*
 * Mutable data holder for one related-content section. Every field is nullable and defaults to
 * null, so it can be built with no arguments.
 */
package app.related

import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.core.common.model.MediaItemType

data class RelatedContentSectionsResponse(
    var id: String? = null,
    var name: String? = null,
    var type: MediaItemType? = null,
    var podcastList: List<Podcast>? = null,
    var playlistList: List<AudioPlaylist>? = null,
    var url: String? = null
)
