/*
 * Opens the product-cards fragment with a fixed promo-onboarding strategy, carrying only a
 * deep-link flag through the intent. The flag is read lazily from the extras and passed to the
 * fragment. It is used again on back press to choose between result code 7 and RESULT_OK before
 * the activity finishes.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.zalrinor.ProductCardsFragment
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.activity.ContentActivity

class PromoOnBoardingActivity : ContentActivity() {

    companion object {

        fun createIntent(context: Context, fromDeeplinkOrContext: Boolean): Intent {
            return Intent(context, PromoOnBoardingActivity::class.java).apply {
                putExtra("EXTRA_FROM_DEEPLINK_OR_CONTEXT", fromDeeplinkOrContext)
            }
        }
    }

    private val fromDeeplinkOrContext: Boolean by lazy {
        // Missing intent, extras or key all fall back to false, so back press then reports
        // RESULT_OK.
        intent?.extras?.getBoolean("EXTRA_FROM_DEEPLINK_OR_CONTEXT", false) ?: false
    }

    private fun isFromDeeplinkOrContext(): Boolean {
        return fromDeeplinkOrContext
    }

    override fun getThemeResId() = if (userPreferences.isAlternativeDarkModeAbTest) R.style.Theme_AppCompat_StatusBarAndToolbarMixed_TestB else null

    override fun getFragment(): Fragment {
        // A new strategy is built on each call, and the named argument skips the premium-only
        // parameter, so the fragment's default value applies there.
        return ProductCardsFragment.newInstance(PremiumPlusStrategy.PremiumHomePromoOnboardingStrategy(), fromDeeplinkOrContext = isFromDeeplinkOrContext())
    }

    override fun onBackPressed() {
        setResult(
            if (isFromDeeplinkOrContext()) {
                7
            } else {
                Activity.RESULT_OK
            }
        )
        // Finishing after setResult makes the caller receive the code chosen above.
        finish()
    }
}
