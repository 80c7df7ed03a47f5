/*
 * Parcelable behaviour for the keyword step: how typed text goes into the configuration, whether
 * it allows moving on, and where navigation goes next.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import android.app.Activity
import android.os.Parcelable
import com.galtetro.app.model.SmartListConfiguration

interface SmKeywordFragmentStrategy : Parcelable {
    fun applyKeyword(smartListConfiguration: SmartListConfiguration, text: String)
    fun isKeywordValid(text: String) : Boolean
    fun navigate(activity: Activity, smartListConfiguration:SmartListConfiguration, sf: StrategyFactory)
}
