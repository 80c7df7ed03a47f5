/*
 * Navigation strategy that selects the subscription navigation item and then replaces
 * MainActivity's content with a SubscriptionsParentFragment built with the flag true. Like the
 * other stateless navigators, it writes a single placeholder int when parcelled. The CREATOR
 * rebuilds it without using that value.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import app.mysubscriptions.SubscriptionsParentFragment
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.MediaType

class NavigatorGoToMySubscriptionNewEpisodes : NavigatorMainActivityStrategy {

    override fun navigate(mainActivity: MainActivity) {
        mainActivity.selectNavigationItem(R.id.menu_subscription)
        // The item is selected before the fragment swap. The argument true is a constant, so every
        // instance of this navigator opens the same screen.
        mainActivity.replaceFragment(SubscriptionsParentFragment.newInstance(true))
    }

    override fun getScreenTag(): String = "my_subscriptions"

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
        val CREATOR: Parcelable.Creator<NavigatorGoToMySubscriptionNewEpisodes> = object : Parcelable.Creator<NavigatorGoToMySubscriptionNewEpisodes> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToMySubscriptionNewEpisodes {
                parcel.readInt()
                return NavigatorGoToMySubscriptionNewEpisodes()
            }

            override fun newArray(size: Int): Array<NavigatorGoToMySubscriptionNewEpisodes?> {
                return arrayOfNulls(size)
            }
        }
    }
}
