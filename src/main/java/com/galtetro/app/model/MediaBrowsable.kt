/*
 * Declares the text, id and image fields a browsable media entry exposes.
 */
package com.galtetro.app.model

interface MediaBrowsable {
    val title: String
    val subtitle: String
    val mediaId: String
    val mediaImage: String
    val mediaPlaceholderId: Int
}
