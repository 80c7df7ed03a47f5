/*
 * Edit-mode resume strategy for lists drawn from subscriptions, with no main hint and the
 * optional-filters text as the second hint.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import com.galtetro.app.R
import kotlinx.parcelize.Parcelize

@Parcelize
class SmFormResumeEditFromMySubs : SmFormResumeStrategyEdit() {
    override val isFromSubscriptions: Boolean
        get() = true

    override val hintResId: Int?
        get() = null

    override val optionalHintResId: Int?
        get() = R.string.do_better_filters_optional
}
