/*
 * Navigation action of a carousel that ActiveAndroid persists, Gson maps and Android parcels. Its
 * nullable backing fields are read through getters that fall back to an empty string or
 * NavigationType.NONE. Equality and hashing rest only on the carousel id, and writeToParcel and
 * CREATOR must keep the same field order.
 */
package com.galtetro.app.data.home.model

import android.os.Parcel
import android.os.Parcelable
import android.provider.BaseColumns
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.core.navigation.data.model.NavigationType
import com.google.gson.annotations.SerializedName

@Table(name = "CarouselNavigationDto", id = BaseColumns._ID)
data class CarouselNavigationDto(
    @Column(name = "title") @SerializedName("title") val _title: String? = null,
    @Column(name = "carouselId") @SerializedName("carouselId") var _carouselId: String? = null,
    @Column(name = "uri") @SerializedName("uri") val _uri: String? = null,
    @Column(name = "type") @SerializedName("type") val _navigationType: NavigationType? = null
) : Model(), Parcelable {

    val title get() = _title ?: ""
    var carouselId: String
        get() = _carouselId ?: ""
        set(value) {
            _carouselId = value
        }
    val uri get() = _uri ?: ""
    val navigationType get() = _navigationType ?: NavigationType.NONE

    /**
     * Only title and uri are checked, and HomeCarouselMapper drops an action that fails this test.
     */
    fun isDataConsistent(): Boolean = title.isNotEmpty() && uri.isNotEmpty()

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || CarouselNavigationDto::class.java != other.javaClass) return false
        // id is the row id inherited from Model, so an unsaved instance equals only itself.
        if (id == null) return false
        return _carouselId == (other as CarouselNavigationDto)._carouselId
    }

    override fun hashCode(): Int {
        var result = 0
        // Hashes the defaulted carouselId, so null and empty ids hash alike, which stays
        // consistent with equals comparing _carouselId.
        result = 31 * result + carouselId.hashCode()
        return result
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(_title)
            writeString(_carouselId)
            writeString(_uri)

            // 1 marks a present navigation type, 0 an absent one
            _navigationType?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)

        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CarouselNavigationDto> {
            // Reads in write order: title, carouselId, uri, then the presence flag and, only when
            // it is 1, the enum name.
            override fun createFromParcel(source: Parcel): CarouselNavigationDto = CarouselNavigationDto(
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else NavigationType.valueOf(source.readString())
            )

            override fun newArray(size: Int): Array<CarouselNavigationDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}
