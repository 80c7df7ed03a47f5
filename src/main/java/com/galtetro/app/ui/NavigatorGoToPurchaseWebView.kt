/*
 * A parcelable navigation step that, when run against MainActivity, opens the purchase web view
 * for its stored URL. The URL is its only state: writeToParcel writes it and CREATOR reads it back
 * in the same order, so the two must change together. It reports a fixed screen tag and has no
 * media type and no description.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.premium.presentation.view.activity.PurchaseWebViewActivity

class NavigatorGoToPurchaseWebView(private val url: String?) : NavigatorMainActivityStrategy {

    override fun getScreenTag(): String = "web_purchase"

    override val type: MediaType?
        get() = null

    override fun navigate(mainActivity: MainActivity) {
        mainActivity.startActivity(PurchaseWebViewActivity.createIntent(mainActivity, url))
    }

    override fun getDescription(): String? {
        return null
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null url round-trips as null through writeString and readString.
        out.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorGoToPurchaseWebView> =
            object : Parcelable.Creator<NavigatorGoToPurchaseWebView> {
                override fun createFromParcel(parcel: Parcel): NavigatorGoToPurchaseWebView {
                    return NavigatorGoToPurchaseWebView(parcel.readString())
                }

                override fun newArray(size: Int): Array<NavigatorGoToPurchaseWebView?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
