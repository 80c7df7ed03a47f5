/*
 * Supplies a string resource id for the premium page and travels in a Parcel; having no state, it
 * exchanges only one int through writeToParcel and CREATOR.
 */
package com.galtetro.app.premium.presentation.view.strategy

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R

/**
 * Default strategy, showing the generic premium description.
 */
class FoundedPremiumStrategyDefault : FoundedPremiumStrategy {
    override fun getDescriptionRes(): Int {
        return R.string.description_you_found_premium_fun
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes one int that createFromParcel reads back and discards, keeping the write and read of
     * the parcel in step.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FoundedPremiumStrategyDefault> {
            override fun createFromParcel(parcel: Parcel): FoundedPremiumStrategyDefault {
                parcel.readInt()
                return FoundedPremiumStrategyDefault()
            }

            override fun newArray(size: Int): Array<FoundedPremiumStrategyDefault?> {
                return arrayOfNulls(size)
            }
        }
    }
}
