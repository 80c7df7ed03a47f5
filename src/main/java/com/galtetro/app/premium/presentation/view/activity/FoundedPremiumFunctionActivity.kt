/*
 * Opens FoundedPremiumFunctionFragment from two Parcelable strategies that createIntent puts in
 * the Intent. It slides in from the bottom and exits to the bottom, and it uses an A/B test theme
 * when the user preference flag is set.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.content.Context
import android.content.Intent

import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.view.strategy.FoundedPremiumStrategy
import com.galtetro.app.premium.presentation.view.strategy.FoundedPremiumStrategyDefault
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.activity.ContentActivity
import torvenor.bajoca.lib.ifNotNull
import app.zalrinor.FoundedPremiumFunctionFragment

/**
 * Activity for Founded Premium Plus
 */
class FoundedPremiumFunctionActivity : ContentActivity() {

    /**
     * Falls back to SettingsStrategy when the extra is missing, so this value is never null.
     */
    private val strategy by lazy {
        intent?.extras?.getParcelable<PremiumPlusStrategy>("EXTRA_STRATEGY") ?: PremiumPlusStrategy.SettingsStrategy()
    }

    private var isEnabled = true

    /**
     * Gives the test style only when isAlternativeDarkModeAbTest is true.
     */
    override fun getThemeResId(): Int? =
        if (userPreferences.isAlternativeDarkModeAbTest) R.style.AppTheme_TestB else null

    override fun getEnterAnimations(): Pair<Int, Int> = R.anim.slide_in_up to R.anim.fade_out

    override fun getExitAnimations(): Pair<Int, Int> = R.anim.stay to R.anim.exit_to_bottom

    override fun getFragment(): BaseAudioFragment {
        // This extra has no fallback here. The !! on the next line throws if ifNotNull yields
        // null.
        val foundedPremiumStrategy = intent?.extras?.getParcelable<FoundedPremiumStrategy>("EXTRA_STRATEGY_FOUNDED_PREMIUM")
        return ifNotNull(strategy, foundedPremiumStrategy) { s, fps -> FoundedPremiumFunctionFragment.newInstance(s, fps) }!!
    }

    companion object {
        /**
         * The default argument means any Intent built here carries both strategy extras.
         */
        fun createIntent(context: Context,
                         strategy: PremiumPlusStrategy,
                         foundedPremiumStrategy: FoundedPremiumStrategy = FoundedPremiumStrategyDefault()
        ): Intent {
            return Intent(context, FoundedPremiumFunctionActivity::class.java).apply {
                putExtra("EXTRA_STRATEGY", strategy)
                putExtra("EXTRA_STRATEGY_FOUNDED_PREMIUM", foundedPremiumStrategy)
            }
        }
    }
}
