/*
 * ActiveAndroid database row in table AllOriginalPodcast that wraps one Podcast and can be passed
 * between Android components as a Parcelable. Gson fills _podcast from the podcast JSON field. The
 * column is unique with REPLACE on conflict, so saving a row for the same podcast overwrites the
 * existing one.
 */
package com.galtetro.app.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Column.ConflictAction
import com.activeandroid.annotation.Column.ForeignKeyAction
import com.activeandroid.annotation.Table
import com.google.gson.annotations.SerializedName

@Table(name = "AllOriginalPodcast", id = "_id")
data class AllOriginalPodcast(
    @Column(index = true, onUniqueConflict = ConflictAction.REPLACE, unique = true, onDelete = ForeignKeyAction.SET_NULL, onUpdate = ForeignKeyAction.CASCADE, name = "podcast")
    @SerializedName("podcast")
    val _podcast: Podcast? = null
) : Model(), Parcelable {

    /**
     * Never null: falls back to a new empty Podcast when _podcast is absent, so callers need no
     * null check.
     */
    val podcast: Podcast
        get() = _podcast ?: Podcast()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only _podcast; createFromParcel reads it back with this class's loader, so both sides
     * must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(_podcast, flags)
    }

    class Creator : Parcelable.Creator<AllOriginalPodcast> {
        override fun createFromParcel(p: Parcel): AllOriginalPodcast {
            return AllOriginalPodcast(p.readParcelable(AllOriginalPodcast::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<AllOriginalPodcast?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AllOriginalPodcast> = Creator()
    }
}
