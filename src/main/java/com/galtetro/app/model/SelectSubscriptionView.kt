/*
 * Wraps a Subscription with a mutable selection flag and makes the pair Parcelable, writing the
 * subscription first and the flag as an int after it.
 */
package com.galtetro.app.model

import android.os.Parcel
import android.os.Parcelable

data class SelectSubscriptionView(
    val subscription: Subscription,
    var selected: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(subscription, flags)
        // The Boolean is stored as 1 or 0; reading treats any nonzero int as true.
        out.writeInt(if (selected) 1 else 0)
    }

    class Creator : Parcelable.Creator<SelectSubscriptionView> {
        override fun createFromParcel(parcel: Parcel): SelectSubscriptionView =
            with(parcel) {
                // The double-bang makes reading throw if the parcel held a null subscription.
                SelectSubscriptionView(
                    readParcelable<Subscription>(SelectSubscriptionView::class.java.classLoader)!!,
                    readInt() != 0
                )
            }

        override fun newArray(size: Int): Array<out SelectSubscriptionView?> = Array(size) { null }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectSubscriptionView> = SelectSubscriptionView.Creator()
    }

}
