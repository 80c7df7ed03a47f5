/*
 * Turns a list of browsable media items into MediaMetadataCompat entries, each with an art bitmap.
 * transform runs in a GlobalScope coroutine. For each item in order, it waits for retrieveBitmap
 * before passing the item's fields to buildMetadata, so images load one after another, not in
 * parallel. retrieveBitmap asks the lazily built image loader first. Only when that call throws
 * does it record crash keys and decode a local drawable instead.
 */
package app.mediabrowser

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.galtetro.app.GaltetroApplication
import crash.CrashReporter
import imageloader.ImageLoader
import imageloader.ImageLoaderConfig
import com.galtetro.app.model.MediaBrowsable
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.util.getSimplePlaceholderImage
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class MediaMetadataMapper {

    /**
     * Built once, on first use, from the application context, and shared by every retrieveBitmap
     * call.
     */
    private val network by lazy {
        val application = GaltetroApplication
        ImageLoader(application.getAppContext(), ImageLoaderConfig(application.getAppContext()))
    }

    private fun buildMetadata(
        mediaId: String,
        title: String,
        subtitle: String,
        bitmap: Bitmap?
    ): MediaMetadataCompat {
        // bitmap is null only when the loader returned null or every drawable fallback in
        // retrieveBitmap failed.
        return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, subtitle)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, title)
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap)
            .build()
    }

    suspend fun retrieveBitmap(
        url: String?,
        placeholderId: Int?,
        context: Context
    ): Bitmap? {
        // One resource id serves as the loader's placeholder, its error image and the first local
        // fallback. A null placeholderId is replaced by getPlaceholderImage().
        val imageId = placeholderId ?: getPlaceholderImage()
        try {
            // Whatever the loader returns here, null included, is returned as is. The drawable
            // fallback below runs only when this call throws.
            return network.network {
                // A null url reaches the loader as an empty string.
                load { url ?: "" }
                placeholder { imageId }
                errorImage { imageId }
                asBitmap { true }
            }.loadBitmap()
        } catch (e: Exception) {
            CrashReporter.setKey("Retrieve Bitmap", "error")
            CrashReporter.setKey("Url", url.toString())
            CrashReporter.setKey("Placeholder", placeholderId.toString())
            CrashReporter.setKey("Connectivity", AppUtils.isNetworkConnected().toString())
            CrashReporter.logException(
                Exception(
                    "RetrieveBitmapException",
                    e
                )
            )
        }
        // Falls back to the placeholder drawable, then to the simple placeholder.
        return try {
            ContextCompat.getDrawable(context, imageId)?.toBitmap()
        } catch (e: Exception) {
            try {
                ContextCompat.getDrawable(context, getSimplePlaceholderImage())?.toBitmap()
            } catch (e: Exception) {
                null
            }
        }
    }

    fun transform(
        items: List<MediaBrowsable>,
        context: Context
    ): Deferred<List<MediaMetadataCompat>> {
        // async starts the work right away in GlobalScope, so it is tied to no caller's lifecycle.
        // Callers get the list by awaiting the Deferred, and an empty items list yields an empty
        // list.
        return GlobalScope.async {
            val resultMedia = mutableListOf<MediaMetadataCompat>()
            // Each retrieveBitmap call suspends until it finishes before the next item starts, so
            // the result keeps the input order.
            items.forEach { browsable ->
                resultMedia.add(
                    buildMetadata(
                        browsable.mediaId,
                        browsable.title,
                        browsable.subtitle,
                        retrieveBitmap(
                            browsable.mediaImage,
                            browsable.mediaPlaceholderId,
                            context
                        )
                    )
                )
            }
            resultMedia
        }
    }
}
