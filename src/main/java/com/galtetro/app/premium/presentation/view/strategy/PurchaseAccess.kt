/*
 * IWebViewAccessMethod that requires premium and returns a fixed web key; having no fields, it
 * parcels as one int that CREATOR reads and ignores.
 */
package com.galtetro.app.premium.presentation.view.strategy

import android.os.Parcel
import android.os.Parcelable

class PurchaseAccess : IWebViewAccessMethod {

    override fun requiresPremium(): Boolean {
        return true
    }

    override fun getWebKey(): String {
        return "web_purchase"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PurchaseAccess> {
            override fun createFromParcel(parcel: Parcel): PurchaseAccess {
                parcel.readInt()
                return PurchaseAccess()
            }

            override fun newArray(size: Int): Array<PurchaseAccess?> {
                return arrayOfNulls(size)
            }
        }
    }
}
