/*
 * Describes a single story, which can carry audio or post data, and makes it Parcelable so
 * StoryGroupVo can write it inline. The write and read sides use the same field order: url, title,
 * type name, timestamp, and then the two optional parcelables. Equality and hashing cover every
 * field, and a null audio or post hashes as 0.
 */
package com.galtetro.app.stories.presentation.model

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.model.Audio
import com.galtetro.app.model.community.PostStory

class StoryVo(
    val url: String,
    val title: String,
    val type: StoryType,
    val timestamp: Long,
    val audio: Audio? = null,
    val postStory: PostStory? = null
) : Parcelable {

    fun isVideo(): Boolean {
        // This is a case-sensitive suffix test: "clip.mp4" counts as a video, while "clip.MP4" and
        // "clip.mp4?x=1" do not.
        return url.endsWith(".mp4")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(title)
        // The type is written by constant name and comes back through valueOf, which throws for
        // any name not in StoryType.
        parcel.writeString(type.name)
        parcel.writeLong(timestamp)
        // A null value is written as a null marker and is read back as null.
        parcel.writeParcelable(audio, flags)
        parcel.writeParcelable(postStory, flags)
    }

    override fun toString(): String {
        return "\t$type - $title -AUDIO=${audio != null} \nPOST=${postStory != null}\n"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoryVo) return false

        if (url != other.url) return false
        if (title != other.title) return false
        if (type != other.type) return false
        if (timestamp != other.timestamp) return false
        if (audio != other.audio) return false
        if (postStory != other.postStory) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (audio?.hashCode() ?: 0)
        result = 31 * result + (postStory?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<StoryVo> {
        override fun createFromParcel(parcel: Parcel): StoryVo {
            return StoryVo(
                parcel.readString()!!,
                parcel.readString()!!,
                StoryType.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readParcelable(StoryVo::class.java.classLoader),
                parcel.readParcelable(StoryVo::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<StoryVo?> {
            return arrayOfNulls(size)
        }
    }
}
