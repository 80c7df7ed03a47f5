/*
 * Create-mode resume strategy for lists drawn from all podcasts, with the optional-filters text as
 * the main hint and no second hint.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import com.galtetro.app.R
import kotlinx.parcelize.Parcelize

@Parcelize
class SmFormResumeCreateFromAllPodcast : SmFormResumeStrategyCreate() {

    override val isFromSubscriptions: Boolean
        get() = false

    override val hintResId: Int?
        get() = R.string.do_better_filters_optional

    override val optionalHintResId: Int?
        get() = null

}
