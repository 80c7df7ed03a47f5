/*
 * Navigation strategy that opens the premium purchase screen from settings, but only for users who
 * have bought neither premium nor plus. UserPreferences is injected in init, so every instance has
 * the purchase flags, including one rebuilt by CREATOR. If either purchase is recorded, navigate
 * does nothing and the current screen stays.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import app.ext.premiumIntentWithDefaults
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

class NavigatorGoToPremiumSettings : NavigatorMainActivityStrategy {

    @Inject
    lateinit var userPreferences: UserPreferences

    init {
        GaltetroApplication.getInstance().component().injectPremiumSettingsNavigator(this)
    }

    override fun navigate(mainActivity: MainActivity) {
        if (!userPreferences.isPremiumPurchased && !userPreferences.isPlusPurchased) {
            // The intent comes from premiumIntentWithDefaults, given the settings strategy and the
            // same preferences object used for the check.
            mainActivity.startActivity(mainActivity.premiumIntentWithDefaults(PremiumPlusStrategy.SettingsStrategy(), userPreferences))
        }
    }

    override fun getScreenTag(): String = "my_galtetro"

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only a placeholder int is written. Nothing about the purchase state is parcelled,
        // because navigate reads it fresh from the preferences.
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorGoToPremiumSettings> = object : Parcelable.Creator<NavigatorGoToPremiumSettings> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToPremiumSettings {
                parcel.readInt()
                return NavigatorGoToPremiumSettings()
            }

            override fun newArray(size: Int): Array<NavigatorGoToPremiumSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
