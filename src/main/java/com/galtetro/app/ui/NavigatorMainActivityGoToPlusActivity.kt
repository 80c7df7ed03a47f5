/*
 * Builds a navigation step with no data that starts PlusActivity. It hands
 * PlusActivity.createIntent a new PremiumPlusStrategy.PlusDeepLinkStrategy. The step holds no
 * state, so its Parcel form is a single placeholder Int that the creator reads and ignores.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy

class NavigatorMainActivityGoToPlusActivity : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        // A fresh strategy object is created on each call. Because the step keeps no reference to
        // it, nothing about the strategy is written to the Parcel.
        mainActivity.startActivity(PlusActivity.createIntent(mainActivity, PremiumPlusStrategy.PlusDeepLinkStrategy()))
    }

    override fun describeContents() = 0

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun getScreenTag(): String = "landing_plus_monthly"

    override fun writeToParcel(out: Parcel, flag: Int) = with(out) {
        writeInt(1)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToPlusActivity> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<NavigatorMainActivityGoToPlusActivity> {
        override fun createFromParcel(parcel: Parcel): NavigatorMainActivityGoToPlusActivity {
            // The Int is consumed only so that reading consumes exactly what writeToParcel
            // produced.
            parcel.readInt()
            return NavigatorMainActivityGoToPlusActivity()
        }

        override fun newArray(size: Int) = arrayOfNulls<NavigatorMainActivityGoToPlusActivity?>(size)
    }
}
