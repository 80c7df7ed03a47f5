/*
 * Navigation strategy that replaces MainActivity's current fragment with the audiobook categories
 * list under the tag "audiobooks_explore_categories". It is stateless, with no description and no
 * media type.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import app.audiobook.categories.AudiobookCategoriesFragment
import com.galtetro.app.amplitude.data.model.MediaType

class NavigatorGoToAudioBookCategories : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        mainActivity.replaceFragment(AudiobookCategoriesFragment.newInstance())
    }

    override fun getDescription(): String? = null

    override fun getScreenTag(): String = "audiobooks_explore_categories"

    override val type: MediaType? get() = null

    override fun describeContents() = 0

    /**
     * Writes one int that createFromParcel reads back and ignores before it builds a fresh
     * instance.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<NavigatorGoToAudioBookCategories> {
        override fun createFromParcel(parcel: Parcel): NavigatorGoToAudioBookCategories {
            parcel.readInt()
            return NavigatorGoToAudioBookCategories()
        }

        override fun newArray(size: Int): Array<NavigatorGoToAudioBookCategories?> {
            return arrayOfNulls(size)
        }
    }
}
