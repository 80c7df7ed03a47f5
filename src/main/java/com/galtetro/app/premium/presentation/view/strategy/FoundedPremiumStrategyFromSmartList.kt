/*
 * Strategy that gives the premium page the smart-list description resource and can be parcelled,
 * writing and reading one int because it holds no fields.
 */
package com.galtetro.app.premium.presentation.view.strategy

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R

class FoundedPremiumStrategyFromSmartList : FoundedPremiumStrategy {
    override fun getDescriptionRes(): Int {
        return R.string.functionally_premium_create_smart_list
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FoundedPremiumStrategyFromSmartList> {
            override fun createFromParcel(parcel: Parcel): FoundedPremiumStrategyFromSmartList {
                parcel.readInt()
                return FoundedPremiumStrategyFromSmartList()
            }

            override fun newArray(size: Int): Array<FoundedPremiumStrategyFromSmartList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
