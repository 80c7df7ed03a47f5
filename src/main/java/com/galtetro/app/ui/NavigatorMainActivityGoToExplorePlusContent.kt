/*
 * Selects the explore menu item and then replaces the current fragment with an ExploreFragment
 * built by newInstance(1). There is no state, so the parcel holds only a placeholder int.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.MediaType
import app.explore.ExploreFragment

class NavigatorMainActivityGoToExplorePlusContent : NavigatorMainActivityStrategy {

    override fun navigate(mainActivity: MainActivity) {
            // The menu item is selected before the fragment is replaced, so the selected item
            // matches the screen that follows.
            mainActivity.selectMenuItem(R.id.menu_explore)
            // The value 1 is passed to newInstance as is. Every call passes the same value.
            mainActivity.replaceFragment(ExploreFragment.newInstance(1))
    }

    override fun getScreenTag(): String = "galtetro_plus"
    override val type: MediaType? get() = null
    /**
     * No id is involved, so the description is null.
     */
    override fun getDescription(): String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A placeholder with no meaning. createFromParcel reads it and discards it.
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToExplorePlusContent> =
            object : Parcelable.Creator<NavigatorMainActivityGoToExplorePlusContent> {
                override fun createFromParcel(source: Parcel): NavigatorMainActivityGoToExplorePlusContent {
                    // The placeholder is consumed to stay aligned with writeToParcel.
                    source.readInt()
                    return NavigatorMainActivityGoToExplorePlusContent()
                }

                override fun newArray(size: Int): Array<NavigatorMainActivityGoToExplorePlusContent?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
