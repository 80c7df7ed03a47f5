/*
 * Opens the subscription screen: createIntent packs an origin, an attribution event and a display
 * strategy into Intent extras, and the private getters read them back under the same keys before
 * getFragment hands them to MisaRioFragment. Renaming a key in only one of the two places silently
 * drops that value.
 */
package com.galtetro.app.ui.misario

import android.content.Context
import android.content.Intent
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ContentActivity
import com.galtetro.app.util.analytics.AnalyticEvent

class MisaRioActivity : ContentActivity() {

    companion object {
        fun createIntent(context: Context,
                         origin: String,
                         attributionEvent: AnalyticEvent.Builder,
                         strategy: MisaRioStrategy): Intent {
            return Intent(context, MisaRioActivity::class.java).apply {
                putExtra("EXTRA_ORIGIN_ADD_TO_CART", origin)
                putExtra("EXTRA_ATTRIBUTION_EVENT", attributionEvent)
                putExtra("EXTRA_STRATEGY_GALTETRO_PLUS", strategy)
            }
        }
    }

    private val attributionEvent: AnalyticEvent.Builder?
        get() = intent.extras?.getParcelable("EXTRA_ATTRIBUTION_EVENT")

    private val originAddToCart: String
        get() = intent.extras?.getString("EXTRA_ORIGIN_ADD_TO_CART") ?: ""

    /**
     * A missing strategy extra falls back to MisaRioBehaviorDefault, so the fragment is never
     * given a null strategy.
     */
    private val strategy: MisaRioStrategy
        get() = intent.extras?.getParcelable<MisaRioStrategy>("EXTRA_STRATEGY_GALTETRO_PLUS") ?: MisaRioBehaviorDefault()

    override fun getThemeResId(): Int? = if (userPreferences.isAlternativeDarkModeAbTest) R.style.MisaRioTheme_TestB else null
    override fun getFragment(): BaseAudioFragment? = MisaRioFragment.newInstance(originAddToCart, attributionEvent, strategy)
}
