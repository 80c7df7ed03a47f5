/*
 * Keyword step for lists from any podcast: stores the text as the keyword, requires it to be
 * non-empty, and moves on to the resume form.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import android.app.Activity
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.ui.playlist.activity.SmListFormResumeActivity
import kotlinx.parcelize.Parcelize

@Parcelize
class SmKeywordFragmentStrategyOpenByAnyPodcast : SmKeywordFragmentStrategy {
    override fun applyKeyword(smartListConfiguration: SmartListConfiguration, text: String) {
        smartListConfiguration.keyword = text
    }

    override fun isKeywordValid(text: String): Boolean {
        return text.isNotEmpty()
    }

    override fun navigate(activity: Activity, smartListConfiguration: SmartListConfiguration, sf: StrategyFactory) {
        // 36478 is the request code that SmParentActivity.onActivityResult handles when the resume
        // form returns.
        activity.startActivityForResult(SmListFormResumeActivity.newIntent(activity, smartListConfiguration, sf), 36478)
    }

}
