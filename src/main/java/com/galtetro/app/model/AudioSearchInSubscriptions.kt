/*
 * Holds audio references for search results within subscriptions, at most one row per audio. The
 * column is unique with REPLACE on conflict and SET_NULL when the audio is deleted. Parcelling
 * writes and reads just the audio. Two instances are equal when their audio is equal, whatever
 * their database ids.
 */
package com.galtetro.app.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(name = "AudioSearchInSubscriptions", id = "_id")
data class AudioSearchInSubscriptions(@Column(name = AUDIO,
        onDelete = Column.ForeignKeyAction.SET_NULL,
        onUniqueConflict = Column.ConflictAction.REPLACE,
        onUpdate = Column.ForeignKeyAction.CASCADE, unique = true, index = true)
                                      val audio: Audio? = null) : Model(), Parcelable {
    companion object {
        const val AUDIO = "audio"

        @JvmField
        val CREATOR: Parcelable.Creator<AudioSearchInSubscriptions> = object : Parcelable.Creator<AudioSearchInSubscriptions> {
            override fun createFromParcel(source: Parcel): AudioSearchInSubscriptions {
                return AudioSearchInSubscriptions(source.readParcelable(AudioSearchInSubscriptions::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<AudioSearchInSubscriptions?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val that = other as? AudioSearchInSubscriptions ?: return false
        if (audio != that.audio)
            return false
        return true
    }

    /**
     * Null audio gives 0, so every instance without audio shares one hash.
     */
    override fun hashCode(): Int {
        return audio.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(audio, flags)
    }
}
