/*
 * Stores one recent-search entry as an ActiveAndroid table row: the search text, last update time,
 * a counter, an item type and an optional podcast or radio reference. The columns are nullable
 * private fields, and the public accessors replace null with -1, "" or NONE. equals and hashCode
 * pick their key from the type: the search text, the referenced podcast or radio id, or the row
 * id. Parceling writes a 0/1 presence flag before each nullable scalar, and the CREATOR reads flag
 * and value in that same order to rebuild the object; the row id is not written to the parcel.
 */
package com.galtetro.app.search.data.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor for this class.
 */
@Table(name = "LastSearchDto", id = "_id")
class LastSearchDto(
        search: String? = null,
        lastUpdate: Long? = null,
        counter: Int = 0,
        type: LastSearchItemType? = null,
        podcast: Podcast? = null,
        radio: Radio? = null) : Model(), Parcelable {
    /**
     * The column fields stay nullable and private; callers go through the accessors, which supply
     * the defaults.
     */
    @Column(name = COLUMN_SEARCH)
    private var _search: String? = search
    @Column(name = COLUMN_LAST_UPDATE)
    private var _lastUpdate: Long? = lastUpdate
    @Column(name = COLUMN_COUNTER)
    private var counter = counter
    @Column(name = COLUMN_TYPE)
    private var _type: LastSearchItemType? = type

    /**
     * With onDelete SET_NULL, deleting the referenced podcast row leaves this row with a null
     * podcast, which equals and hashCode handle separately.
     */
    @Column(name = COLUMN_PODCAST,
            onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.SET_NULL,
            index = true)
    var podcast: Podcast? = podcast
        private set

    @Column(name = COLUMN_RADIO,
            onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.SET_NULL,
            index = true)
    var radio: Radio? = radio
        private set

    /**
     * Returns -1 when no update time was stored.
     */
    fun getLastUpdate(): Long {
        return (_lastUpdate) ?: -1
    }

    val search: String
        get() = (_search) ?: ""
    /**
     * A missing type reads as NONE, and both equals and hashCode branch on this value rather than
     * on _type.
     */
    val type: LastSearchItemType
        get() = (_type) ?: (LastSearchItemType.NONE)

    fun getCounter(): Int {
        return counter
    }

    fun setCounter(counter: Int) {
        this.counter = counter
    }

    fun setLastUpdate(lastUpdate: Long?) {
        _lastUpdate = lastUpdate
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass !== obj.javaClass) {
            return false
        }
        // A row without an id never equals another instance; only the identity check above can
        // make it equal.
        if (id == null) {
            return false
        }
        val other: LastSearchDto = obj as LastSearchDto
        // Both instances must have the same type, which picks the key. NONE, and a podcast or
        // radio set to null on both sides, compare by row id.
        if (type != other.type) {
            return false
        }
        return when (type) {
            LastSearchItemType.NONE -> id == other.id
            LastSearchItemType.PODCAST -> {
                // Copying into locals lets the null checks smart-cast the mutable properties.
                val podcast = podcast
                val otherPodcast = other.podcast
                // If both podcasts are null, the rows must share an id; if only one is null, the
                // result is false.
                if (podcast == null || otherPodcast == null) podcast == otherPodcast && id == other.id
                else podcast.id == otherPodcast.id
            }
            LastSearchItemType.RADIO -> {
                val radio = radio
                val otherRadio = other.radio
                if (radio == null || otherRadio == null) radio == otherRadio && id == other.id
                else radio.id == otherRadio.id
            }
            // SEARCH entries match on text alone, so two rows with the same text but different ids
            // are equal.
            LastSearchItemType.SEARCH -> search == other.search
        }
    }

    override fun hashCode(): Int {
        val PRIME: Int = 31
        // This starts from the type, then adds the type-specific key, or Model's hash without one.
        val result: Int = PRIME * type.hashCode()
        return when (type) {
            LastSearchItemType.PODCAST -> {
                // Without a podcast this falls back to Model's hash, as the NONE case does.
                val podcast = podcast ?: return result + super.hashCode()
                // toInt keeps only the low 32 bits of the id, so id 4294967297 (2^32 + 1)
                // contributes 1, the same as id 1.
                result + podcast.id.toInt()
            }
            LastSearchItemType.RADIO -> {
                val radio = radio ?: return result + super.hashCode()
                result + radio.id.toInt()
            }
            // Hashing the text matches equals for SEARCH, so equal search entries hash alike.
            LastSearchItemType.SEARCH -> result + search.hashCode()
            else -> result + super.hashCode()
        }
    }

    override fun toString(): String {
        // The label follows the first reference that is set, checking podcast before radio.
        if (podcast != null) {
            return ("LastSearchPodcast:" + search + " Count:" + counter + " lastUpdate:"
                    + getLastUpdate() + " podcast_item: " + podcast)
        } else if (radio != null) {
            return ("LastSearchRadio:" + search + " Count:" + counter + " lastUpdate:"
                    + getLastUpdate() + " radio_item: " + radio)
        }
        return "LastSearch:" + search + " Count:" + counter + " lastUpdate:" + getLastUpdate()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The search text is written as is, including null; the reader passes what readString
        // returns straight to the constructor.
        dest.writeString(_search)
        // Flag 0 means null and no value follows; flag 1 is followed by the long.
        if (_lastUpdate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong((_lastUpdate)!!)
        }
        dest.writeInt(counter)
        if (_type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The type travels by constant name and is restored with valueOf, which throws
            // IllegalArgumentException for a name the enum lacks.
            dest.writeString(_type!!.name)
        }
        // writeParcelable accepts null, so a missing podcast or radio needs no separate flag.
        dest.writeParcelable(podcast, flags)
        dest.writeParcelable(radio, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LastSearchDto> = object : Parcelable.Creator<LastSearchDto> {
            override fun createFromParcel(`in`: Parcel): LastSearchDto {
                // Kotlin evaluates these arguments left to right, so each read lines up with the
                // matching write in writeToParcel.
                return LastSearchDto(`in`.readString(),
                        if (`in`.readInt() == 0) null else `in`.readLong(),
                        `in`.readInt(),
                        if (`in`.readInt() == 0) null else LastSearchItemType.valueOf(`in`.readString()!!),
                        `in`.readParcelable<Podcast>(LastSearchDto::class.java.classLoader),
                        `in`.readParcelable<Radio>(LastSearchDto::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<LastSearchDto?> {
                return arrayOfNulls(size = size)
            }
        }
        const val COLUMN_TYPE: String = "type"
        const val COLUMN_SEARCH: String = "search"
        const val COLUMN_LAST_UPDATE: String = "last_update"
        const val COLUMN_COUNTER: String = "counter"
        const val COLUMN_PODCAST: String = "podcast_item"
        const val COLUMN_RADIO: String = "radio_item"
    }
}
