/*
 * Holds a request to start playback: which audio or list to play, who triggered it and whether it
 * comes from a download. Instances are compared by value.
 */
package app.playback

import com.galtetro.app.amplitude.data.model.PlayAuthor

class PlayArgs(
    var audioId: Long? = null,
    var listId: Long? = null,
    var playAuthor: PlayAuthor = PlayAuthor.AUTO_QUEUE,
    var fromDownload: Boolean = false
) {
    fun isEmpty(): Boolean {
        // playAuthor and fromDownload are ignored here; only the two ids decide emptiness.
        return audioId == null && listId == null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayArgs) return false

        if (audioId != other.audioId) return false
        if (listId != other.listId) return false
        if (playAuthor != other.playAuthor) return false
        if (fromDownload != other.fromDownload) return false

        return true
    }

    override fun hashCode(): Int {
        // Null ids hash as 0 and fromDownload hashes as 1 or 0, so instances that equals matches
        // field by field get equal hashes.
        var result = audioId?.hashCode() ?: 0
        result = 31 * result + (listId?.hashCode() ?: 0)
        result = 31 * result + playAuthor.hashCode()
        result = 31 * result + (if (fromDownload) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "audioId:$audioId listId:$listId playAuthor:$playAuthor fromDownload:$fromDownload"
    }
}
