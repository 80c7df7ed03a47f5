/*
 * Builds a navigation step that replaces MainActivity's content with ViewMoreRadiosFragment built
 * from the viewAll flag. The flag defaults to false and is the only state that travels through the
 * Parcel.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.ui.home.fragment.ViewMoreRadiosFragment

class NavigatorMainActivityGoToRadiosRecommendedForUser(
    private val viewAll: Boolean = false
) : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        mainActivity.replaceFragment(ViewMoreRadiosFragment.newInstance(viewAll))
    }

    override fun describeContents() = 0

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun getScreenTag(): String = "ViewMoreRadiosFragment"

    /**
     * Writes true as 1 and false as 0.
     */
    override fun writeToParcel(out: Parcel, flag: Int) = with(out) {
        writeInt(if (viewAll) 1 else 0)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToRadiosRecommendedForUser> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<NavigatorMainActivityGoToRadiosRecommendedForUser> {
        override fun createFromParcel(parcel: Parcel): NavigatorMainActivityGoToRadiosRecommendedForUser {
            // Any non-zero Int gives true. A step written with the default false comes back as 0,
            // so it is rebuilt with viewAll false.
            return NavigatorMainActivityGoToRadiosRecommendedForUser(parcel.readInt() != 0)
        }

        override fun newArray(size: Int) = arrayOfNulls<NavigatorMainActivityGoToRadiosRecommendedForUser?>(size)
    }
}
