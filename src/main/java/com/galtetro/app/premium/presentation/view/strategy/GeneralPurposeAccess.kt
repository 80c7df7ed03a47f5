/*
 * IWebViewAccessMethod that reports no premium need and returns a fixed web key; it is Parcelable,
 * writing one int that its CREATOR reads and drops before making a new instance.
 */
package com.galtetro.app.premium.presentation.view.strategy

import android.os.Parcel
import android.os.Parcelable

class GeneralPurposeAccess : IWebViewAccessMethod {
    override fun requiresPremium(): Boolean {
        return false
    }

    override fun getWebKey(): String {
        return "web_general_purpose"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GeneralPurposeAccess> {
            override fun createFromParcel(parcel: Parcel): GeneralPurposeAccess {
                parcel.readInt()
                return GeneralPurposeAccess()
            }

            // Returns an array of the requested size filled with null, as Parcelable.Creator
            // expects.
            override fun newArray(size: Int): Array<GeneralPurposeAccess?> {
                return arrayOfNulls(size)
            }
        }
    }
}
