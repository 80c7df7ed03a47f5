/*
 * Builds a navigation step with no data that replaces MainActivity's content with a new
 * MagazineFragment. In its Parcel form it is a single placeholder Int, 1, which the creator reads
 * and discards so that reading matches writing.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import magazine.ui.MagazineFragment

class NavigatorMainActivityGoToMagazine : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        mainActivity.replaceFragment(MagazineFragment())
    }

    override fun describeContents() = 0

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    /**
     * The tag is a fixed literal and does not depend on anything stored in the Parcel.
     */
    override fun getScreenTag(): String = "MagazineFragment"

    override fun writeToParcel(out: Parcel, flag: Int) = with(out) {
        writeInt(1)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToMagazine> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<NavigatorMainActivityGoToMagazine> {
        override fun createFromParcel(parcel: Parcel): NavigatorMainActivityGoToMagazine {
            parcel.readInt()
            return NavigatorMainActivityGoToMagazine()
        }

        override fun newArray(size: Int) = arrayOfNulls<NavigatorMainActivityGoToMagazine?>(size)
    }
}
