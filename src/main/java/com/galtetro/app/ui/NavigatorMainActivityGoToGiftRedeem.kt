/*
 * Builds a navigation step that starts GiftRedeemActivity for one gift code, passing true as the
 * third argument to createIntent. The code string is the only state carried through the Parcel.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.premium.presentation.view.activity.GiftRedeemActivity

class NavigatorMainActivityGoToGiftRedeem(
    private val code: String
) : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        mainActivity.startActivity(GiftRedeemActivity.createIntent(mainActivity, code, true))
    }

    override fun describeContents() = 0

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun getScreenTag() = "gift_redeem"

    override fun writeToParcel(out: Parcel, flag: Int) = with(out) {
        writeString(code)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToGiftRedeem> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<NavigatorMainActivityGoToGiftRedeem> {
        /**
         * If readString returns null, the !! throws a NullPointerException instead of building a
         * step with no code.
         */
        override fun createFromParcel(parcel: Parcel) = NavigatorMainActivityGoToGiftRedeem(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<NavigatorMainActivityGoToGiftRedeem?>(size)
    }
}
