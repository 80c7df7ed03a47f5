/*
 * Holds one related-content entry, either a podcast or a playlist, chosen by the constructor used.
 * The no-argument constructor leaves both null.
 */
package app.related

import com.galtetro.app.related.data.model.RelatedContentPlaylist
import com.galtetro.app.related.data.model.RelatedContentPodcast

class RelatedContentItem {
    var podcast: RelatedContentPodcast? = null
    var playlist: RelatedContentPlaylist? = null

    constructor()

    constructor(relatedContentPlaylist: RelatedContentPlaylist) {
        this.playlist = relatedContentPlaylist
    }

    constructor(relatedContentPodcast: RelatedContentPodcast) {
        this.podcast = relatedContentPodcast
    }

    /**
     * Podcast is checked first, so an item with both fields set prints as a podcast. With neither
     * set, it prints "unknown".
     */
    override fun toString(): String {
        return if (podcast != null) {
            "RelatedContentPodcast Item: $podcast"
        } else if (playlist != null) {
            "RelatedContentPlaylist Item: $playlist"
        } else {
            "unknown"
        }
    }
}
