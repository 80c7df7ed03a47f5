/*
 * Navigation strategy that replaces MainActivity's current fragment with the audiobook category
 * carousels under the tag "audiobooks_carousels". It holds no state and reports no description or
 * media type.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import app.audiobook.categories.AudioBookCategoryFragment
import com.galtetro.app.amplitude.data.model.MediaType

class NavigatorGoToAudioBookCarousels : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        mainActivity.replaceFragment(AudioBookCategoryFragment.newInstance())
    }

    override fun getDescription(): String? = null

    override fun getScreenTag(): String = "audiobooks_carousels"

    override val type: MediaType? get() = null

    override fun describeContents() = 0

    /**
     * The one int written here is read and dropped in createFromParcel, which keeps both sides in
     * step.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<NavigatorGoToAudioBookCarousels> {
        override fun createFromParcel(parcel: Parcel): NavigatorGoToAudioBookCarousels {
            parcel.readInt()
            return NavigatorGoToAudioBookCarousels()
        }

        override fun newArray(size: Int): Array<NavigatorGoToAudioBookCarousels?> {
            return arrayOfNulls(size)
        }
    }
}
