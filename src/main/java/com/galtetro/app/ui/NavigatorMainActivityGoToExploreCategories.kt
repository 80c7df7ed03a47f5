/*
 * Shows ExploreFragment when navigated to. The strategy has no fields, so parcelling writes one
 * placeholder int and CREATOR reads it back and ignores it.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import explore.ExploreFragment
import com.galtetro.app.amplitude.data.model.MediaType

/**
 * Stateless strategy that opens the categories list (the explore screen, whose tabs list the
 * topics and the favourite topics).
 */
class NavigatorMainActivityGoToExploreCategories : NavigatorMainActivityStrategy {

    override fun navigate(mainActivity: MainActivity) {
            try {
                // Each call builds a new ExploreFragment with its no-argument constructor.
                mainActivity.replaceFragment(ExploreFragment())
            } catch (nF: NumberFormatException) {
                nF.printStackTrace()
            }
    }

    override fun getScreenTag(): String = "explore"
    override val type: MediaType? get() = null
    /**
     * Nothing identifies the target, so there is no description.
     */
    override fun getDescription(): String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The 1 carries no value. createFromParcel reads it and drops it, which keeps reads and
        // writes balanced.
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToExploreCategories> =
            object : Parcelable.Creator<NavigatorMainActivityGoToExploreCategories> {
                override fun createFromParcel(source: Parcel): NavigatorMainActivityGoToExploreCategories {
                    // The placeholder is consumed so the parcel read stays aligned with
                    // writeToParcel.
                    source.readInt()
                    return NavigatorMainActivityGoToExploreCategories()
                }

                override fun newArray(size: Int): Array<NavigatorMainActivityGoToExploreCategories?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
