/*
 * Navigation strategy that, when run against MainActivity, selects the my-content menu item and
 * then shows a new NewAudiosFragment. It holds no state. When parcelled it writes one placeholder
 * int, which the CREATOR reads back and discards before building a fresh instance.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import app.downloads.NewAudiosFragment
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.MediaType

class NavigatorGoToMyGaltetroNewEpisodes : NavigatorMainActivityStrategy {

    override fun navigate(mainActivity: MainActivity) {
        mainActivity.selectMenuItem(R.id.menu_my_content)
        mainActivity.replaceFragment(NewAudiosFragment())
    }

    override fun getScreenTag(): String = "NewAudiosFragment"

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The value is only a marker. createFromParcel must read exactly one int so the parcel
        // position stays aligned with what was written.
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorGoToMyGaltetroNewEpisodes> = object : Parcelable.Creator<NavigatorGoToMyGaltetroNewEpisodes> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToMyGaltetroNewEpisodes {
                parcel.readInt()
                return NavigatorGoToMyGaltetroNewEpisodes()
            }

            override fun newArray(size: Int): Array<NavigatorGoToMyGaltetroNewEpisodes?> {
                return arrayOfNulls(size)
            }
        }
    }
}
