/*
 * Stores one podcast reference per ActiveAndroid row, exposes it through PodcastHolder, and can
 * parcel it. The podcast column is unique, so saving a row for an already stored podcast replaces
 * that row.
 */
package com.galtetro.app.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import app.listing.PodcastHolder

@Table(name = "PodcastPlusSearch", id = "_id")
data class PodcastPlusSearch(
    @Column(
        name = "podcast",
        onUniqueConflict = Column.ConflictAction.REPLACE,
        onDelete = Column.ForeignKeyAction.SET_NULL,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        index = true,
        unique = true
    )
    val _podcast: Podcast? = null
) :
    Model(), PodcastHolder,
    Parcelable {
    /**
     * Falls back to a new empty Podcast when the column is null, so callers never receive null.
     */
    override val podcast: Podcast
        get() = _podcast ?: Podcast()

    /**
     * Only _podcast is written, so a parcelled copy comes back without this row's database id.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(_podcast, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PodcastPlusSearch> {
        override fun createFromParcel(parcel: Parcel) =
            PodcastPlusSearch(parcel.readParcelable(PodcastPlusSearch::class.java.classLoader))

        override fun newArray(size: Int) = arrayOfNulls<PodcastPlusSearch>(size)
    }
}
