/*
 * Navigation to a Surprise me screen that needs no data, so navigate just swaps in a new
 * SurpriseMeTimeFragment. It reports no media type or description, and its parcel form carries
 * nothing but one int.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import explore.SurpriseMeTimeFragment

/**
 * Navigates to Surprise me explore section
 */
class NavigatorGoToSurpriseMe() : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        mainActivity.replaceFragment(SurpriseMeTimeFragment())
    }

    override fun getScreenTag(): String {
        return "surprise_me"
    }

    override val type: MediaType? get() {
        return null
    }

    override fun getDescription(): String? {
        return null
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // This int is written only so that createFromParcel has a value to read. The reader
        // discards it, so both sides must stay matched.
        out.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NavigatorGoToSurpriseMe> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToSurpriseMe {
                parcel.readInt()
                return NavigatorGoToSurpriseMe()
            }

            override fun newArray(size: Int): Array<NavigatorGoToSurpriseMe?> {
                return arrayOfNulls(size)
            }
        }
    }
}
