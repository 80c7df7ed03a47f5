/*
 * Builds a navigation step that shows a premium offer through MainActivity.showPremiumStrategy,
 * unless it was created from the plus flow. The PremiumPlusStrategy, which is itself Parcelable,
 * and the fromPlusFlow flag both travel through the Parcel. createFromParcel must read them in the
 * same order they are written. userPreferences is injected in init on every construction,
 * including the one in createFromParcel.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.util.BatchHelper
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

class NavigatorMainActivityGoToPremiumTab(
    private val strategy: PremiumPlusStrategy,
    private val fromPlusFlow: Boolean
) : NavigatorMainActivityStrategy {
    @Inject lateinit var userPreferences: UserPreferences

    init {
        GaltetroApplication.component.appComponent().inject(this)
    }

    override fun navigate(mainActivity: MainActivity) {
        // When fromPlusFlow is true, navigate does nothing at all: it does not touch
        // do-not-disturb and does not show a screen.
        if (!fromPlusFlow) {
            // Do-not-disturb is turned on before the strategy screen is shown.
            BatchHelper.setDoNotDisturb(true)
            mainActivity.showPremiumStrategy(strategy)
        }
    }

    override fun describeContents() = 0

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun getScreenTag(): String = "tab_card_premium_annual"

    override fun writeToParcel(out: Parcel, flag: Int) = with(out) {
        // The order is strategy first, then the flag. For example, (strategy, true) is written as
        // the parcelled strategy followed by Int 1.
        writeParcelable(strategy, flag)
        writeInt(if (fromPlusFlow) 1 else 0)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToPremiumTab> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<NavigatorMainActivityGoToPremiumTab> {
        override fun createFromParcel(parcel: Parcel): NavigatorMainActivityGoToPremiumTab {
            // This class's class loader is passed so that readParcelable can resolve the concrete
            // strategy class. A null result fails the !! assertion, and the Int read next becomes
            // fromPlusFlow.
            return NavigatorMainActivityGoToPremiumTab(
                parcel.readParcelable<PremiumPlusStrategy>(NavigatorMainActivityGoToPremiumTab::class.java.classLoader)!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<NavigatorMainActivityGoToPremiumTab?>(size)
    }
}
