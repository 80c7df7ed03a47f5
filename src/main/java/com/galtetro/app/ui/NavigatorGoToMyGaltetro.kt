/*
 * Navigation strategy that switches MainActivity by selecting the menu_my_content menu item
 * instead of replacing a fragment. It has no state, description or media type and reports the
 * "my_galtetro" tag.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.MediaType

class NavigatorGoToMyGaltetro : NavigatorMainActivityStrategy {

    override fun navigate(mainActivity: MainActivity) {
        mainActivity.selectMenuItem(R.id.menu_my_content)
    }

    override fun getDescription(): String? = null

    override fun getScreenTag(): String = "my_galtetro"

    override val type: MediaType? get() = null

    override fun describeContents(): Int = 0

    /**
     * A single int is written here and read back by createFromParcel, so the two stay in step.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<NavigatorGoToMyGaltetro> {
        override fun createFromParcel(parcel: Parcel): NavigatorGoToMyGaltetro {
            parcel.readInt()
            return NavigatorGoToMyGaltetro()
        }

        override fun newArray(size: Int): Array<NavigatorGoToMyGaltetro?> {
            return arrayOfNulls(size)
        }
    }
}
