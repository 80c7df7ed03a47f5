/*
 * Builds a navigation step with no data that replaces MainActivity's content with a new
 * PodcastRankingFragment. Its Parcel form is one placeholder Int, written as 1, which the creator
 * reads and discards.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import explore.PodcastRankingFragment

class NavigatorMainActivityGoToRanking : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        mainActivity.replaceFragment(PodcastRankingFragment())
    }

    override fun describeContents() = 0

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun getScreenTag(): String = "PodcastRankingFragment"

    override fun writeToParcel(out: Parcel, flag: Int) = with(out) {
        writeInt(1)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToRanking> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<NavigatorMainActivityGoToRanking> {
        override fun createFromParcel(parcel: Parcel): NavigatorMainActivityGoToRanking {
            // The value is not checked. It is read only so that the Parcel position matches what
            // writeToParcel wrote.
            parcel.readInt()
            return NavigatorMainActivityGoToRanking()
        }

        override fun newArray(size: Int) = arrayOfNulls<NavigatorMainActivityGoToRanking?>(size)
    }
}
