/*
 * Navigation strategy that replaces MainActivity's content with a FeaturedTodayFragment titled by
 * the featured_today string resource. Its one piece of state, promotedToday, is passed to the
 * fragment and survives parcelling as an int flag.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.MediaType
import app.home3.FeaturedTodayFragment

class NavigatorGoToMyTodayPromoted(private val promotedToday: Boolean = false) : NavigatorMainActivityStrategy {

    override fun navigate(mainActivity: MainActivity) {
        mainActivity.replaceFragment(FeaturedTodayFragment.newInstance(mainActivity.getString(R.string.featured_today), promotedToday))
    }

    override fun getScreenTag(): String = "FeaturedTodayFragment"

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Encodes the flag as 1 or 0. For example, true writes 1, and createFromParcel turns 1
        // back into true because any nonzero value reads as true.
        out.writeInt(if (promotedToday) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorGoToMyTodayPromoted> = object : Parcelable.Creator<NavigatorGoToMyTodayPromoted> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToMyTodayPromoted {
                return NavigatorGoToMyTodayPromoted(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<NavigatorGoToMyTodayPromoted?> {
                return arrayOfNulls(size)
            }
        }
    }
}
