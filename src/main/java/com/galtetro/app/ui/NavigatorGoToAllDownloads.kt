/*
 * Navigation strategy that, when run against MainActivity, replaces the current fragment with the
 * downloaded audio list. It carries no data, reports the screen tag "MyDownloadedAudioFragment"
 * and has no description or media type.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import app.downloads.MyDownloadedAudiosFragment
import com.galtetro.app.amplitude.data.model.MediaType

class NavigatorGoToAllDownloads : NavigatorMainActivityStrategy {

    override fun navigate(mainActivity: MainActivity) {
        mainActivity.replaceFragment(MyDownloadedAudiosFragment.newInstance())
    }

    override fun getDescription(): String? {
        return null
    }

    override fun getScreenTag(): String {
        return "MyDownloadedAudioFragment"
    }

    override val type: MediaType? get() {
        return null
    }

    override fun describeContents() = 0

    /**
     * Writes a single int that createFromParcel reads and discards, so writing and reading consume
     * the same number of values.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<NavigatorGoToAllDownloads> {
        override fun createFromParcel(parcel: Parcel): NavigatorGoToAllDownloads {
            parcel.readInt()
            return NavigatorGoToAllDownloads()
        }

        override fun newArray(size: Int): Array<NavigatorGoToAllDownloads?> {
            return arrayOfNulls(size)
        }
    }

}
