/*
 * Navigation strategy that launches SupportListActivity with an intent from its createIntent
 * helper, using MainActivity as the context. It keeps no state: the screen tag is a fixed string,
 * and the media type and description are null.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.premium.presentation.view.activity.SupportListActivity

class NavigatorGoToMySupports : NavigatorMainActivityStrategy {

    override fun navigate(mainActivity: MainActivity) {
        mainActivity.startActivity(SupportListActivity.createIntent(mainActivity))
    }

    override fun getScreenTag(): String = "SupportListActivity"

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A placeholder, so the parcel holds one int for createFromParcel to consume; its value is
        // ignored on read.
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorGoToMySupports> = object : Parcelable.Creator<NavigatorGoToMySupports> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToMySupports {
                parcel.readInt()
                return NavigatorGoToMySupports()
            }

            override fun newArray(size: Int): Array<NavigatorGoToMySupports?> {
                return arrayOfNulls(size)
            }
        }
    }
}
