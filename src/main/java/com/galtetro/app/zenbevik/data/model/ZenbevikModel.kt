/*
 * Holds one audio position marker as an ActiveAndroid table row, a Gson-parsed API object and a
 * Parcelable. The nullable backing fields take whatever the JSON or database supplies. The public
 * properties replace null with 0 or an empty string. Parcel writing and reading must keep the same
 * field order, with the row id last.
 */
package com.galtetro.app.zenbevik.data.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.model.Audio
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale

@Table(name = "Marker", id = "_id")
data class ZenbevikModel(@Column(name = COLUMN_AUDIO_ID, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE, unique = false)
                        @SerializedName("audio") private var _audioId: Long? = null,
                        @Column(name = COLUMN_START) @SerializedName("start") private var _position: Long? = null,
                        @Column(name = "description") @SerializedName("description") private var _description: String? = null,
                        @Column(name = COLUMN_DATE) @SerializedName("date") private var _date: String? = null,
                        @Column(name = "audioObject") @SerializedName("audioObject") var audioObject: Audio? = null) : Model(), Parcelable {

    val audioId: Long
        get() = _audioId ?: 0L

    var position: Long
        get() = _position ?: 0L
        set(position) {
            _position = position
        }

    /**
     * Parses the stored text with the pattern yyyy-MM-dd HH:mm:ss in the device locale. A null,
     * empty or differently shaped value throws inside the try, so the result is 0.
     */
    val dateMillis: Long
        get() = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(_date).time
        } catch (e: Exception) {
            0L
        }

    var description: String
        get() = _description ?: ""
        set(description) {
            _description = description
        }

    constructor(source: Parcel) : this(
            _audioId = source.readValue(Long::class.java.classLoader) as Long?,
            _position = source.readValue(Long::class.java.classLoader) as Long?,
            _description = source.readString(),
            _date = source.readString(),
            audioObject = source.readParcelable(Audio::class.java.classLoader)
    ) {
        // The row id is not a constructor parameter, so it is restored after the other fields,
        // matching the last value writeToParcel writes.
        id = source.readValue(Long::class.java.classLoader) as Long?
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(_audioId)
        writeValue(_position)
        writeString(_description)
        writeString(_date)
        writeParcelable(audioObject, flags)
        writeValue(id)
    }

    companion object {
        /**
         * Database column names; the start field from the JSON is stored in the position column.
         */
        const val COLUMN_AUDIO_ID = "audio"
        const val COLUMN_START = "position"
        const val COLUMN_DATE = "date"

        /**
         * JvmField exposes CREATOR as a plain static field, which Android requires to rebuild the
         * object from a Parcel.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZenbevikModel> {
            override fun createFromParcel(source: Parcel): ZenbevikModel = ZenbevikModel(source)
            override fun newArray(size: Int): Array<ZenbevikModel?> = arrayOfNulls(size)
        }
    }
}
