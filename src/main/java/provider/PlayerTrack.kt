package provider

import android.net.Uri

/**
 * One item of the preview player's queue: the audio's id, texts and image, the address it plays
 * from and the ad tag (VMAP) address of the ads around it, if any.
 */
data class PlayerTrack(
    val id: Long,
    val title: String,
    val author: String?,
    val imageUrl: String?,
    val uri: Uri,
    val adTagUri: Uri? = null
)
