/*
 * Navigation that opens a WebView screen for a given url and title, launched from whichever
 * fragment the main activity currently shows. The url, title and toolbar flag are all of its
 * state, and they round-trip through a Parcel in a fixed order.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType

/**
 * Class to open a fragment containing a WebView
 */
class NavigatorGoToWebViewFragment(
    private val url: String,
    private val title: String,
    private val showToolbar: Boolean
) : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        // With no current fragment there is no caller to open from, so nothing happens.
        mainActivity.getCurrentFragment()?.let { fragment ->
            WebViewFragment.openUrl(
                caller = fragment,
                url = url,
                title = title,
                showToolbar = showToolbar
            )
        }
    }

    override fun getScreenTag(): String {
        return "WebViewFragment"
    }

    override val type: MediaType? get() {
        return null
    }

    override fun getDescription(): String? {
        return null
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeString(title)
        out.writeInt(if (showToolbar) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NavigatorGoToWebViewFragment> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToWebViewFragment {
                // Reads the url, title and flag in the order writeToParcel wrote them. The !!
                // asserts rely on both strings having been written from the non-null constructor
                // properties.
                return NavigatorGoToWebViewFragment(parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<NavigatorGoToWebViewFragment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
