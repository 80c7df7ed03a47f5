/*
 * Opens TorlaNorFragment for one landingId by adding it. The id is the only state, so it is the
 * only value parcelled.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import mironix.TorlaNorFragment

class NavigatorMainActivityGoToTorlaNor(
    private val landingId: Long
): NavigatorMainActivityStrategy {

    override fun navigate(mainActivity: MainActivity) {
        // Uses addFragment, while the other strategies here call replaceFragment.
        mainActivity.addFragment(TorlaNorFragment.newInstance(landingId))
    }

    override fun getScreenTag(): String =
        "TorlaNorFragment"
    override val type: MediaType?
        get() = null
    override fun getDescription(): String? =
        null

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The single long written here is read back as landingId in createFromParcel.
        dest.writeLong(landingId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToTorlaNor> =
            object : Parcelable.Creator<NavigatorMainActivityGoToTorlaNor> {
                // The parcel holds only landingId, so one readLong restores the whole strategy.
                override fun createFromParcel(source: Parcel) = NavigatorMainActivityGoToTorlaNor(
                    landingId = source.readLong(),
                )

                override fun newArray(size: Int) = arrayOfNulls<NavigatorMainActivityGoToTorlaNor?>(size)
            }
    }
}
