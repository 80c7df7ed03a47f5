/*
 * Holds a share title and URL and makes them Parcelable by writing the two strings in order, which
 * CREATOR reads back in that same order.
 */
package com.galtetro.app.dynamiccontent.presentation.model

import android.os.Parcel
import android.os.Parcelable

data class ShareActionVo(
        val title: String ="",
        val shareUrl: String = ""
): Parcelable {

    override fun describeContents() = 0

    /**
     * DynamicHeaderVo calls this directly on its own parcel, so adding a field here moves
     * everything that the header writes after it.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(title)
        writeString(shareUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareActionVo> = object : Parcelable.Creator<ShareActionVo> {
            override fun createFromParcel(source: Parcel): ShareActionVo = ShareActionVo(
                    source.readString(),
                    source.readString()
            )
            override fun newArray(size: Int): Array<ShareActionVo?> = arrayOfNulls(size)
        }
    }
}
