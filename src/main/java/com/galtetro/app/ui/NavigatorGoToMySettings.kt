/*
 * Navigation strategy that opens SettingsActivity as a separate activity through its createIntent
 * helper, rather than swapping a fragment inside MainActivity. It has no fields, so it reports no
 * media type or description and parcels only a placeholder int.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.ui.settings.activity.SettingsActivity

class NavigatorGoToMySettings : NavigatorMainActivityStrategy {

    override fun navigate(mainActivity: MainActivity) {
        mainActivity.startActivity(SettingsActivity.createIntent(mainActivity))
    }

    override fun getScreenTag(): String = "my_settings"

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorGoToMySettings> = object : Parcelable.Creator<NavigatorGoToMySettings> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToMySettings {
                // Consumes the placeholder written by writeToParcel, so reads stay matched with
                // writes.
                parcel.readInt()
                return NavigatorGoToMySettings()
            }

            override fun newArray(size: Int): Array<NavigatorGoToMySettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
