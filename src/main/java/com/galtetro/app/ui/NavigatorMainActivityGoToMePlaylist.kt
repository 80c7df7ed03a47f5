/*
 * Builds a navigation step with no data that replaces MainActivity's content with the fragment
 * returned by MyPlaylistFragment.create(). Its Parcel form is one placeholder Int that the creator
 * reads and ignores.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import app.downloads.MyPlaylistFragment

class NavigatorMainActivityGoToMePlaylist : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        mainActivity.replaceFragment(MyPlaylistFragment.create())
    }

    override fun describeContents() = 0

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    /**
     * The tag is a literal and is not taken from the fragment class. Renaming MyPlaylistFragment
     * does not change it, and its text already differs from that class name.
     */
    override fun getScreenTag(): String = "MyPlayListsFragment"

    override fun writeToParcel(out: Parcel, flag: Int) = with(out) {
        writeInt(1)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToMePlaylist> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<NavigatorMainActivityGoToMePlaylist> {
        override fun createFromParcel(parcel: Parcel): NavigatorMainActivityGoToMePlaylist {
            parcel.readInt()
            return NavigatorMainActivityGoToMePlaylist()
        }

        override fun newArray(size: Int) = arrayOfNulls<NavigatorMainActivityGoToMePlaylist?>(size)
    }
}
