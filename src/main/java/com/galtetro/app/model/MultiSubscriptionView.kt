/*
 * Parcelable pairing of a podcast with its display name, image, subscription flag and algorithm
 * string.
 */
package com.galtetro.app.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MultiSubscriptionView(
        val podcast: Podcast,
        val name: String,
        val image: String,
        var isSubscribed: Boolean,
        var algorithm: String) : Parcelable
