/*
 * Navigation strategy that opens one url through CustomTabsHelper from MainActivity. The helper
 * also supplies the screen tag, and the url is the only state written to the parcel.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import customtab.CustomTabsHelper

class NavigatorGoToCustomChromeTab(private val url: String) : NavigatorMainActivityStrategy {
        override fun navigate(mainActivity: MainActivity) {
                CustomTabsHelper.openUrl(mainActivity, url)
        }

        override fun getDescription(): String? = null

        override fun getScreenTag(): String = CustomTabsHelper.getCustomTabName()

        override val type: MediaType? get() = null

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, i: Int) {
                parcel.writeString(url)
        }

        companion object CREATOR : Parcelable.Creator<NavigatorGoToCustomChromeTab> {
                /**
                 * Reads back the single string that writeToParcel stored; the !! check throws if
                 * that string is null.
                 */
                override fun createFromParcel(parcel: Parcel): NavigatorGoToCustomChromeTab {
                        return NavigatorGoToCustomChromeTab(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<NavigatorGoToCustomChromeTab?> {
                        return arrayOfNulls(size)
                }
        }
}
