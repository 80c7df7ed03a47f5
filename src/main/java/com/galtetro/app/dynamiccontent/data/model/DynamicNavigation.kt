/*
 * Describes a navigation action that travels three ways. Gson reads it from JSON, ActiveAndroid
 * stores it as a row of the `NavigationLanding` table, and Android passes it between components as
 * a `Parcelable`. `writeToParcel` and `Creator.createFromParcel` must keep the same field order: a
 * presence flag and the enum name, then the URI, then a presence flag and the boolean.
 */
package com.galtetro.app.dynamiccontent.data.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.core.navigation.data.model.NavigationType
import com.google.gson.annotations.SerializedName

@Table(id = "_id", name = "NavigationLanding")
data class DynamicNavigation(
    @Column
    @SerializedName("type")
    var navigationType: NavigationType? = null,
    @Column
    @SerializedName("uri")
    var uri: String? = null,
    @Column
    @SerializedName("keepContent")
    var keepContent: Boolean? = false
) : Model(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading int of 0 marks a null type. A 1 is followed by the constant's name, which
        // `valueOf` reads back; a name with no matching constant makes `valueOf` throw.
        if (navigationType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(navigationType!!.name)
        }
        out.writeString(uri)
        if (keepContent == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // `keepContent` is written as 0 for null, as 1 then 1 for true, and as 1 then 0 for
            // false.
            out.writeInt(if (!keepContent!!) 0 else 1)
        }
    }

    class Creator : Parcelable.Creator<DynamicNavigation> {
        override fun createFromParcel(parcel: Parcel): DynamicNavigation {
            val navigationType = if (parcel.readInt() == 0) {
                null
            } else {
                NavigationType.valueOf(parcel.readString()!!)
            }
            return DynamicNavigation(
                navigationType,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<DynamicNavigation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DynamicNavigation> = Creator()
    }
}
