package com.galtetro.app.premium.presentation.view.strategy

import android.os.Parcelable

/**
 * Provides the description text shown on the premium page.
 */
interface FoundedPremiumStrategy : Parcelable {
    /**
     * Returns a string resource id for the description, not the text itself.
     */
    fun getDescriptionRes(): Int
}
