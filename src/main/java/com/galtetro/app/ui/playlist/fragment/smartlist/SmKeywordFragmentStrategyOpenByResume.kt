/*
 * Keyword step opened from the resume form: it ignores the text, accepts any input, and goes back
 * instead of forward.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import android.app.Activity
import com.galtetro.app.model.SmartListConfiguration
import kotlinx.parcelize.Parcelize

@Parcelize
class SmKeywordFragmentStrategyOpenByResume : SmKeywordFragmentStrategy {
    override fun applyKeyword(smartListConfiguration: SmartListConfiguration, text: String) {
    }

    override fun isKeywordValid(text: String): Boolean = true

    override fun navigate(activity: Activity, smartListConfiguration: SmartListConfiguration, sf: StrategyFactory) {
        // In an SmParentActivity this returns the current configuration as the result.
        activity.onBackPressed()
    }
}
