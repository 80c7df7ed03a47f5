/*
 * Builds a navigation step with no data that does not create a screen itself. Instead, it asks
 * MainActivity to select the R.id.menu_subscription menu item. Its Parcel form is a placeholder
 * Int that the creator reads and ignores.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.MediaType

class NavigatorMainActivityGoToMySubscriptionPodcast : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        // What appears on screen depends on how MainActivity.selectMenuItem handles this id.
        // Nothing is built or added here.
        mainActivity.selectMenuItem(R.id.menu_subscription)
    }

    override fun describeContents() = 0

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun getScreenTag(): String = "my_subscriptions"

    override fun writeToParcel(out: Parcel, flag: Int) = with(out) {
        writeInt(1)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToMySubscriptionPodcast> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<NavigatorMainActivityGoToMySubscriptionPodcast> {
        override fun createFromParcel(parcel: Parcel): NavigatorMainActivityGoToMySubscriptionPodcast {
            parcel.readInt()
            return NavigatorMainActivityGoToMySubscriptionPodcast()
        }

        override fun newArray(size: Int) = arrayOfNulls<NavigatorMainActivityGoToMySubscriptionPodcast?>(size)
    }
}
