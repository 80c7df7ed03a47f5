/*
 * Carries a navigation target, its title, type and uri plus two flags, through an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order.
 */
package com.galtetro.core.navigation.presentation.model

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.core.navigation.data.model.NavigationType

data class NavigationVo(val title: String, val type: NavigationType, val uri: String, val firstPageCached: Boolean = false, val openWebViewFragmentAsBackup: Boolean = false) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // The type travels as its enum name, so renaming a constant makes valueOf throw on parcels
        // written with the old name.
        parcel.writeString(type.name)
        parcel.writeString(uri)
        // Booleans are stored as 1 or 0 and read back as true for any nonzero value.
        parcel.writeInt(if (firstPageCached) 1 else 0)
        parcel.writeInt(if (openWebViewFragmentAsBackup) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NavigationVo> {
        /**
         * Reads fields in exactly the order writeToParcel wrote them; reordering either side
         * assigns values to the wrong fields. The !! assertions throw if a string slot holds null.
         */
        override fun createFromParcel(parcel: Parcel): NavigationVo {
            return NavigationVo(
                parcel.readString()!!,
                NavigationType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<NavigationVo?> {
            return arrayOfNulls(size)
        }
    }

}
