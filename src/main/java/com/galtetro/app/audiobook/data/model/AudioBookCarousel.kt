/*
 * Stores an audiobook carousel as an ActiveAndroid row that can also be passed in a Parcel. The
 * private constructor fields carry the column mapping and are exposed through read-only getters.
 * Equality and hashing depend only on carouselId. The parcel writer and the nested creator must
 * use the same field order.
 */
package com.galtetro.app.audiobook.data.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.model.Podcast

@Table(name = "AudioBookCarousel", id = "_id")
data class AudioBookCarousel(
    @Column(
        name = "Podcast",
        onDelete = Column.ForeignKeyAction.SET_NULL,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        index = true
    )
    private val _podcast: Podcast? = null,

    @Column(name = "name")
    private val _name: String? = null,

    @Column(name = "orderBookBisac")
    private val _order: String? = null,

    @Column(name = "bookbisac")
    private val _bookBisac: Long? = null,

    @Column(name = "carouselId")
    private val _carouselId: String? = null,
) :
    Model(), Parcelable {

    val podcast
        get() = _podcast

    val name
        get() = _name

    val carouselId
        get() = _carouselId

    val bookBisac
        get() = _bookBisac

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        // Equality needs both instances to be saved rows with an id. Two such carousels with the
        // same carouselId are then equal even if their names or podcasts differ.
        if (other == null || AudioBookCarousel::class.java != other.javaClass) return false

        // Rows that have not been saved yet are never equal to another instance
        if (id == null || (other as AudioBookCarousel).id == null) return false
        val that: AudioBookCarousel = other as AudioBookCarousel
        return carouselId == that.carouselId
    }

    override fun hashCode(): Int {
        // Uses the carouselId hash if there is one, else 1.
        return carouselId?.hashCode() ?: 1
    }

    fun getOrder(): String? {
        return _order
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The row id from Model is not part of the parcel.
        dest.writeParcelable(this._podcast, flags)
        dest.writeString(this._name)
        dest.writeString(this._order)
        // bookBisac is written with a presence flag: null writes 0, while 42 writes 1 and then 42,
        // and createFromParcel reads them back in that order.
        if (this._bookBisac == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this._bookBisac)
        }
        dest.writeString(this._carouselId)
    }

    class AudioBookCarouselCreator : Parcelable.Creator<AudioBookCarousel> {
        override fun createFromParcel(parcel: Parcel): AudioBookCarousel {
            // Arguments follow the order used by writeToParcel: podcast, name, order, flagged
            // bookBisac, carouselId.
            return AudioBookCarousel(
                parcel.readParcelable(AudioBookCarousel::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<AudioBookCarousel?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioBookCarousel> = AudioBookCarouselCreator()
    }
}
