/*
 * Stores an audiobook podcast with its order and bookbisac values as an ActiveAndroid row that can
 * also be parceled. The podcast column is unique with REPLACE on conflict, so saving a second row
 * for the same podcast replaces the first. hashCode combines the same three fields the constructor
 * takes, and the parcel writer and creator share one field order.
 */
package com.galtetro.app.audiobook.data.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.model.Podcast
import com.google.gson.annotations.SerializedName

@Table(name = "AudioBookPodcastEntity", id = "_id")
@Suppress("DataClassPrivateConstructor")
data class AudioBookPodcastEntity
internal constructor(

    @Column(
        index = true,
        name = "podcast",
        onDelete = Column.ForeignKeyAction.SET_NULL,
        onUniqueConflict = Column.ConflictAction.REPLACE,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        unique = true
    )
    @SerializedName("podcast") private val _podcast: Podcast? = null,

    @Column(name = "orderBookBisac")
    private val _order: String? = null,

    @Column(name = "bookbisac")
    private val _bookBisac: Long? = null,

    ) : Model(), Parcelable {

    // Callers never get null here: a missing podcast is replaced by a new Podcast(), which is not
    // stored back into the field.
    val podcast
        get() = _podcast ?: Podcast()

    val order
        get() = _order

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this._podcast, flags)
        dest.writeString(this._order)
        if (this._bookBisac == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this._bookBisac)
        }
    }

    class AudioBookPodcastEntityCreator : Parcelable.Creator<AudioBookPodcastEntity> {
        override fun createFromParcel(parcel: Parcel) = AudioBookPodcastEntity(
            parcel.readParcelable(AudioBookPodcastEntity::class.java.classLoader),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readLong()
        )

        override fun newArray(size: Int) = arrayOfNulls<AudioBookPodcastEntity?>(size)
    }

    @Suppress("MagicNumber")
    override fun hashCode(): Int {
        // Each null field adds 0; for example, with only order set and its hash h, the result is
        // (0*31 + h)*31 + 0 = 31h.
        var result = _podcast?.hashCode() ?: 0

        result = result * 31 + (_order?.hashCode() ?: 0)
        result = result * 31 + (_bookBisac?.hashCode() ?: 0)

        return result
    }

    companion object {

        /**
         * These strings must match the column names in the annotations above.
         */
        const val COLUMN_ORDER = "orderBookBisac"
        const val COLUMN_BOOK_BISAC = "bookbisac"

        @JvmField
        val CREATOR: Parcelable.Creator<AudioBookPodcastEntity> = AudioBookPodcastEntityCreator()
    }

}
