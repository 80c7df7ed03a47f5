/*
 * Holds one story group for the stories screen and lets it cross process or bundle boundaries
 * through Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in the
 * same order: three strings, a long, an int flag, an int count, and then each story written
 * inline. Equality and hashing cover every field, and the story list is compared element by
 * element.
 */
package com.galtetro.app.stories.presentation.model

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class StoryGroupVo(
    val groupId: String,
    val image: String,
    val title: String,
    val timestamp: Long,
    val isAd: Boolean,
    val storyList: List<StoryVo>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupId)
        parcel.writeString(image)
        parcel.writeString(title)
        parcel.writeLong(timestamp)
        // Booleans travel as an int, 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isAd) 1 else 0)
        parcel.writeInt(storyList.size)
        // Stories are written inline with no class header, so the count written just before them
        // is the only thing that tells the reader how many to read back.
        storyList.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun toString(): String {
        return "$groupId $title isAd=$isAd size=${storyList.size} \n\t" + storyList + "\n\n"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoryGroupVo) return false

        if (groupId != other.groupId) return false
        if (image != other.image) return false
        if (title != other.title) return false
        if (timestamp != other.timestamp) return false
        if (isAd != other.isAd) return false
        if (storyList != other.storyList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = groupId.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (if (isAd) 1 else 0)
        result = 31 * result + storyList.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<StoryGroupVo> {
        override fun createFromParcel(parcel: Parcel): StoryGroupVo {
            // The non-null assertions throw if a field was written as null, but the writer only
            // writes these non-null String properties here.
            val groupId = parcel.readString()!!
            val image = parcel.readString()!!
            val title = parcel.readString()!!
            val timestamp = parcel.readLong()
            val isAd = parcel.readInt() != 0
            val count = parcel.readInt()
            val list = ArrayList<StoryVo>(count)
            for (i in 0 until count) {
                list.add(StoryVo.createFromParcel(parcel))
            }
            return StoryGroupVo(groupId, image, title, timestamp, isAd, list)
        }

        override fun newArray(size: Int): Array<StoryGroupVo?> {
            return arrayOfNulls(size)
        }
    }
}
