/*
 * IWebViewAccessMethod that requires premium and returns its own fixed web key, distinct from the
 * one in PurchaseAccess; it parcels as a single int.
 */
package com.galtetro.app.premium.presentation.view.strategy

import android.os.Parcel
import android.os.Parcelable

class SupportFansAccess : IWebViewAccessMethod {

    override fun requiresPremium(): Boolean {
        return true
    }

    override fun getWebKey(): String {
        return "wen_fan_support"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SupportFansAccess> {
            override fun createFromParcel(parcel: Parcel): SupportFansAccess {
                // Reads and discards the int from writeToParcel so later reads in the same parcel
                // start at the right position.
                parcel.readInt()
                return SupportFansAccess()
            }

            override fun newArray(size: Int): Array<SupportFansAccess?> {
                return arrayOfNulls(size)
            }
        }
    }
}
