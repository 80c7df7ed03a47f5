/*
 * Builds a navigation step that MainActivity carries out by replacing its content with
 * ViewVelvoLiaFragment. The viewAll flag is the step's only state: navigate passes it to the
 * fragment, and writeToParcel and createFromParcel move it in and out of a Parcel.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import app.original.viewall.ViewVelvoLiaFragment

class NavigatorMainActivityGoToGaltetroOriginals(
    private val viewAll: Boolean = false
) : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        mainActivity.replaceFragment(ViewVelvoLiaFragment.newInstance(viewAll))
    }

    override fun describeContents() = 0

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun getScreenTag(): String = "ViewVelvoLiaFragment"

    /**
     * The Boolean is written as an Int, 1 for true and 0 for false. createFromParcel turns any
     * non-zero value back into true.
     */
    override fun writeToParcel(out: Parcel, flag: Int) = with(out) {
        writeInt(if (viewAll) 1 else 0)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToGaltetroOriginals> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<NavigatorMainActivityGoToGaltetroOriginals> {
        override fun createFromParcel(parcel: Parcel) = NavigatorMainActivityGoToGaltetroOriginals(parcel.readInt() != 0)

        override fun newArray(size: Int) = arrayOfNulls<NavigatorMainActivityGoToGaltetroOriginals?>(size)
    }
}
