/*
 * Keeps one row per Podcast as an ActiveAndroid table and exposes that podcast through
 * PodcastHolder. Saving a row whose podcast already has a row replaces the old one. Only the
 * podcast reference goes into a Parcel.
 */
package com.galtetro.app.model

import android.os.Parcel
import android.os.Parcelable
import app.listing.PodcastHolder
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(id = "_id", name = "TopPodcastPlusSsearch")
data class TopPodcastPlusSearch(
        @Column(name = "podcast", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
        val _podcast: Podcast? = null
): Model(), PodcastHolder, Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TopPodcastPlusSearch> = object : Parcelable.Creator<TopPodcastPlusSearch> {
            override fun createFromParcel(`in`: Parcel): TopPodcastPlusSearch {
                return TopPodcastPlusSearch(`in`.readParcelable(TopPodcastPlusSearch::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<TopPodcastPlusSearch?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Never returns null. A missing podcast yields a new empty Podcast on every call, so callers
     * cannot rely on getting the same instance twice.
     */
    override val podcast: Podcast
        get() = _podcast ?: Podcast()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(_podcast, flags)
    }
}
