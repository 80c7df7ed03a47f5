/*
 * Carries a header's title, description, image URL, campaign id, position, share action and
 * refresh flag as a value that Android can pass through a Parcel. writeToParcel writes the fields
 * in a fixed order and writes the ShareActionVo's own fields in the middle of that order. CREATOR
 * reads them back in exactly the same order, so any change to one side must be matched on the
 * other.
 */
package com.galtetro.app.dynamiccontent.presentation.model

import android.os.Parcel
import android.os.Parcelable

data class DynamicHeaderVo(
        var title: String = "",
        var description: String = "",
        var imageUrl: String = "",
        var campaignId: Long = -1,
        var position: Int = -1,
        var shareAction: ShareActionVo = ShareActionVo(),
        var shouldRefresh: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(description)
        writeString(imageUrl)
        writeLong(campaignId)
        writeInt(position)
        shareAction.writeToParcel(this, flags)
        // The Boolean is stored as an Int, 1 for true and 0 for false, and createFromParcel turns
        // any non-zero value back into true.
        writeInt((if (shouldRefresh) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DynamicHeaderVo> = object : Parcelable.Creator<DynamicHeaderVo> {
            override fun createFromParcel(source: Parcel): DynamicHeaderVo = DynamicHeaderVo(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readLong(),
                    source.readInt(),
                    ShareActionVo.CREATOR.createFromParcel(source),
                    source.readInt() != 0
            )

            override fun newArray(size: Int): Array<DynamicHeaderVo?> = arrayOfNulls(size)
        }
    }
}
