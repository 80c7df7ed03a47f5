/*
 * Builds a navigation step with no data that replaces MainActivity's content with
 * MyHistoryAudioFragment.newInstance(). It is written to a Parcel as one placeholder Int, which
 * the creator reads back and drops.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import app.downloads.MyHistoryAudioFragment

class NavigatorMainActivityGoToMyHistory : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        mainActivity.replaceFragment(MyHistoryAudioFragment.newInstance())
    }

    override fun describeContents() = 0

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun getScreenTag(): String = "my_history"

    override fun writeToParcel(out: Parcel, flag: Int) = with(out) {
        writeInt(1)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToMyHistory> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<NavigatorMainActivityGoToMyHistory> {
        override fun createFromParcel(parcel: Parcel): NavigatorMainActivityGoToMyHistory {
            // The Int is read only to consume the value that writeToParcel wrote. Its value is not
            // checked.
            parcel.readInt()
            return NavigatorMainActivityGoToMyHistory()
        }

        override fun newArray(size: Int) = arrayOfNulls<NavigatorMainActivityGoToMyHistory?>(size)
    }
}
