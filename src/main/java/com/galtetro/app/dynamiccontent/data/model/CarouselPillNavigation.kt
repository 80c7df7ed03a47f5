/*
 * Holds a carousel pill's navigation target, a URI plus an optional navigation type. It is
 * persisted as an ORM row, mapped from JSON by Gson and passed as a Parcelable. writeToParcel and
 * CREATOR must handle the fields in the same order, or reads shift onto the wrong values.
 */
package com.galtetro.app.dynamiccontent.data.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.core.navigation.data.model.NavigationType
import com.google.gson.annotations.SerializedName

@Table(name = "CarouselPillNavigation", id = "_id")
data class CarouselPillNavigation(
    @Column
    @SerializedName("uri")
    val uri: String? = null,
    @Column
    @SerializedName("type")
    val navigationType: NavigationType? = null
) : Model(), Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(uri)
            // A presence flag precedes the nullable enum name
            navigationType?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CarouselPillNavigation> {
            override fun createFromParcel(parcel: Parcel): CarouselPillNavigation {
                // Reads the uri, then the flag. A zero flag yields a null type; otherwise the next
                // string goes through valueOf, so it must match an existing constant name.
                return CarouselPillNavigation(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else NavigationType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<out CarouselPillNavigation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
