/*
 * Turns a menu entry into a browsable media item for a MediaBrowserCompat client by first building
 * metadata and then taking its description.
 */
package app.mediabrowser2

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import com.galtetro.app.mediabrowser.model.Type

data class MenuItem(
    val type: Type,
    val iconUri: String,
    val name: String,
) {

    fun createMediaItem(flags: Int = MediaBrowserCompat.MediaItem.FLAG_BROWSABLE): MediaBrowserCompat.MediaItem {
        val metadata = buildMetadata()
        val description = metadata.description
        return MediaBrowserCompat.MediaItem(description, flags)
    }

    fun buildMetadata(): MediaMetadataCompat {
        // type.name becomes the media id, and iconUri is stored under both the album-art key and
        // the display-icon key.
        return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, type.name)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, name)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, iconUri)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, iconUri)
            .build()
    }
}
