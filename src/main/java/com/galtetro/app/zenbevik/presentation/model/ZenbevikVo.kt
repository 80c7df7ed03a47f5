/*
 * Carries one marker prepared for display, joining its time text, description and share link with
 * the title and images of its audio and podcast. Its Parcelable code lets it pass through a Bundle
 * or Intent. writeToParcel and createFromParcel must handle the fields in constructor order.
 */
package com.galtetro.app.zenbevik.presentation.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.util.replaceSize

data class ZenbevikVo(val id: Long,
                     val timeMark: String,
                     var progressInSeconds: Long,
                     var description: String,
                     val shareUrl: Uri?,
                     val podcastTitle: String,
                     val audioId: Long,
                     val audioTitle: String,
                     val audioImageUrl: String,
                     val audioResizableImageUrl: String,
                     val audioBigImageUrl: String,
                     val placeholder: Int,
                     val useWebp: Boolean) : Parcelable {

    /**
     * Prefers the resizable template filled with the given size and the webp flag. It falls back
     * to the plain image URL, and returns an empty string when both are empty.
     */
    fun getResizedImageUrl(width: String, height: String): String =
            when {
                audioResizableImageUrl.isNotEmpty() -> {
                    audioResizableImageUrl.replaceSize(width, height, useWebp)
                }
                audioImageUrl.isNotEmpty() -> {
                    audioImageUrl
                }
                else -> {
                    ""
                }
            }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeLong(id)
            writeString(timeMark)
            writeLong(progressInSeconds)
            writeString(description)
            writeParcelable(shareUrl, flags)
            writeString(podcastTitle)
            writeLong(audioId)
            writeString(audioTitle)
            writeString(audioImageUrl)
            writeString(audioResizableImageUrl)
            writeString(audioBigImageUrl)
            writeInt(placeholder)
            // The flag is stored as 1 or 0 and read back as true for any nonzero int.
            writeInt(if (useWebp) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field Android looks up when
     * unparceling.
     */
    companion object CREATOR : Parcelable.Creator<ZenbevikVo> {
        override fun createFromParcel(parcel: Parcel): ZenbevikVo {
            // The !! reads assume every string was written non-null, as writeToParcel does for
            // these non-null properties.
            return ZenbevikVo(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readParcelable(ZenbevikVo::class.java.classLoader),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ZenbevikVo?> {
            return arrayOfNulls(size)
        }
    }
}
