/*
 * Navigation strategy that replaces MainActivity's content with a PopularPlaylistsFragment,
 * passing along the showAll flag. The flag is its only state and is parcelled as an int, so a
 * restored instance opens the fragment with the same setting.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.ui.home.fragment.PopularPlaylistsFragment

class NavigatorGoToPopularPlaylist(private val showAll: Boolean = false) : NavigatorMainActivityStrategy {

    override fun navigate(mainActivity: MainActivity) {
        mainActivity.replaceFragment(PopularPlaylistsFragment.newInstance(showAll))
    }

    override fun getScreenTag(): String = "ViewMorePlaylistsFragment"

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (showAll) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorGoToPopularPlaylist> = object : Parcelable.Creator<NavigatorGoToPopularPlaylist> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToPopularPlaylist {
                // Any nonzero int restores true, while writeToParcel only emits 1 for true and 0
                // for false.
                return NavigatorGoToPopularPlaylist(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<NavigatorGoToPopularPlaylist?> {
                return arrayOfNulls(size)
            }
        }
    }
}
