/*
 * Stores one audio reference per row for podcast search results. The audio column is unique and
 * indexed. Inserting an audio that is already present replaces that row. Deleting the referenced
 * audio sets the column to null. The parcel carries only the audio, and equality and hashing use
 * only the audio, never the row id.
 */
package com.galtetro.app.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(name = "AudioSearchInPodcast", id = "_id")
data class AudioSearchInPodcast(@Column(name = AUDIO,
        onDelete = Column.ForeignKeyAction.SET_NULL,
        onUniqueConflict = Column.ConflictAction.REPLACE,
        onUpdate = Column.ForeignKeyAction.CASCADE, unique = true, index = true)
                                val audio: Audio? = null) : Model(), Parcelable {
    companion object {
        const val AUDIO = "audio"

            @JvmField
            val CREATOR: Parcelable.Creator<AudioSearchInPodcast> = object : Parcelable.Creator<AudioSearchInPodcast> {
            override fun createFromParcel(source: Parcel): AudioSearchInPodcast {
                return AudioSearchInPodcast(source.readParcelable(AudioSearchInPodcast::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<AudioSearchInPodcast?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val that = other as? AudioSearchInPodcast ?: return false
        if (audio != that.audio)
            return false
        return true
    }

    /**
     * A null audio hashes to 0.
     */
    override fun hashCode(): Int {
        return audio.hashCode()
    }

    /**
     * Writes only the audio, which createFromParcel reads back with readParcelable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeParcelable(audio, flags)
    }
}
