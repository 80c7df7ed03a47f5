/*
 * A stateless navigation step: it marks the explore entry in MainActivity's navigation menu as
 * selected, then shows a new ExploreFragment. Its parcel carries one int with no meaning, which is
 * read back and discarded.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.MediaType
import explore.ExploreFragment

class NavigatorMainActivityGoToViewMoreRadios : NavigatorMainActivityStrategy {

    override fun navigate(mainActivity: MainActivity) {
        mainActivity.selectNavigationItem(R.id.menu_explore)
        // Each call to navigate builds a new ExploreFragment, so no fragment instance is reused
        // between navigations.
        mainActivity.showFragment(ExploreFragment.newInstance())
    }

    override fun describeContents(): Int = 0

    override fun getScreenTag() = "RadioCategoryDetailFragment"

    override fun getDescription(): String? = null

    override val type: MediaType? = null

    override fun writeToParcel(out: Parcel, flags: Int) {
        // This is filler only: createFromParcel reads the int and ignores it, which keeps the
        // parcel's reads and writes balanced.
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToViewMoreRadios> =
            GoToViewMoreRadiosCreator()
    }

    class GoToViewMoreRadiosCreator :
        Parcelable.Creator<NavigatorMainActivityGoToViewMoreRadios> {
        override fun createFromParcel(parcel: Parcel): NavigatorMainActivityGoToViewMoreRadios {
            parcel.readInt()
            return NavigatorMainActivityGoToViewMoreRadios()
        }

        /**
         * Returns an array of nulls of the requested size for Android to fill.
         */
        override fun newArray(size: Int): Array<NavigatorMainActivityGoToViewMoreRadios?> =
            arrayOfNulls(size)
    }
}
