/*
 * Navigation strategy that asks MainActivity to show the purchase result for one PurchaseTypeEnum
 * value and reports the "home" screen tag. Only that enum travels in the parcel, stored as its
 * name.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum

class NavigatorGoToBuyProduct(
        private val purchaseType: PurchaseTypeEnum
) : NavigatorMainActivityStrategy {

    override fun navigate(mainActivity: MainActivity) {
        mainActivity.showPurchaseResult(purchaseType)
    }

    override fun getDescription(): String? {
        return null
    }

    override fun getScreenTag(): String {
        return "home"
    }

    override val type: MediaType? get() {
        return null
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(purchaseType.name)
    }

    companion object CREATOR : Parcelable.Creator<NavigatorGoToBuyProduct> {
        /**
         * Rebuilds the strategy from the stored name. A null string fails the !! check, and a name
         * that is not in PurchaseTypeEnum makes valueOf throw IllegalArgumentException.
         */
        override fun createFromParcel(
                parcel: Parcel
        ) = NavigatorGoToBuyProduct(PurchaseTypeEnum.valueOf(parcel.readString()!!))

        override fun newArray(size: Int): Array<NavigatorGoToBuyProduct?> {
            return arrayOfNulls(size)
        }
    }
}
