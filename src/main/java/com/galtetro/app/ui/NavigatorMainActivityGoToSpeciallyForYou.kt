/*
 * A navigation step that replaces MainActivity's current fragment with ViewMorePodcastsFragment
 * and passes it the showAll flag. That flag is the only state, and it survives parceling as a
 * single int.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.ui.home.fragment.ViewMorePodcastsFragment

/**
 * showAll defaults to false, so the no-argument form asks the fragment for its limited view.
 */
class NavigatorMainActivityGoToSpeciallyForYou(private val showAll: Boolean = false) : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        mainActivity.replaceFragment(ViewMorePodcastsFragment.newInstance(showAll))
    }

    override fun describeContents(): Int = 0

    override fun getScreenTag(): String = "ViewMoreRecommendsFragment"

    override fun getDescription(): String? = null

    override val type: MediaType? = null

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes showAll as 1 or 0. createFromParcel reads any nonzero int as true, so true is
        // written as 1 and read back as true.
        out.writeInt(if (showAll) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToSpeciallyForYou> =
            GoToSpeciallyForYouCreator()
    }

    class GoToSpeciallyForYouCreator :
        Parcelable.Creator<NavigatorMainActivityGoToSpeciallyForYou> {
        override fun createFromParcel(parcel: Parcel): NavigatorMainActivityGoToSpeciallyForYou {
            return NavigatorMainActivityGoToSpeciallyForYou(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<NavigatorMainActivityGoToSpeciallyForYou?> =
            arrayOfNulls(size)
    }
}
