/*
 * Hosts a product-cards fragment configured entirely from intent extras. createIntent packs a
 * strategy, a premium-only flag and a deep-link flag. The lazy properties read them back on first
 * use, and getFragment passes all three to ProductCardsFragment. On back press, the deep-link flag
 * decides which result code the caller receives before the activity finishes.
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

class ProductsActivity : ContentActivity() {

    companion object {

        /**
         * The strategy must be Parcelable, because the activity reads it back with getParcelable
         * under the same key.
         */
        fun createIntent(context: Context, strategy: PremiumPlusStrategy, fromDeeplinkOrContext: Boolean): Intent {
            return Intent(context, ProductsActivity::class.java).apply {
                putExtra("EXTRA_STRATEGY", strategy)
                // This is always true here, so the false fallback below only applies to intents
                // built elsewhere or delivered without extras.
                putExtra("ONLY_PREMIUM_PRODUCTS", true)
                putExtra(
                    "EXTRA_FROM_DEEPLINK_OR_CONTEXT",
                    fromDeeplinkOrContext
                )
            }
        }
    }

    /**
     * Lazy so the extras are read only when first needed, after the activity has received its
     * intent.
     */
    private val onlyPremiumProducts: Boolean by lazy {
        intent.extras?.getBoolean("ONLY_PREMIUM_PRODUCTS")
            ?: false
    }

    private val strategy: PremiumPlusStrategy by lazy {
        // Falls back to a new SettingsStrategy when the intent, its extras or this key is missing.
        intent?.extras?.getParcelable<PremiumPlusStrategy>("EXTRA_STRATEGY") ?: PremiumPlusStrategy.SettingsStrategy()
    }

    private val fromDeeplinkOrContext: Boolean by lazy {
        // Missing intent, extras or key all resolve to false.
        intent?.extras?.getBoolean("EXTRA_FROM_DEEPLINK_OR_CONTEXT", false) ?: false
    }

    private fun isFromDeeplinkOrContext(): Boolean {
        return fromDeeplinkOrContext
    }

    private fun isOnlyPremiumProducts(): Boolean {
        return this.onlyPremiumProducts
    }

    @JvmName("strategyOrDefault")
    private fun getStrategy(): PremiumPlusStrategy {
        return this.strategy
    }

    override fun getThemeResId() = if (userPreferences.isAlternativeDarkModeAbTest) R.style.WhiteTheme_TestB else null

    override fun getFragment(): Fragment {
        // getFragment is the first caller that touches the lazy properties, so the extras are
        // parsed at this point.
        return ProductCardsFragment.newInstance(getStrategy(), isOnlyPremiumProducts(), isFromDeeplinkOrContext())
    }

    override fun onBackPressed() {
        // Result code 7 when opened from a deep link or context, RESULT_OK otherwise
        setResult(
            if (isFromDeeplinkOrContext()) {
                7
            } else {
                Activity.RESULT_OK
            }
        )
        // finish comes after setResult so the chosen code is the one delivered to the caller.
        finish()
    }
}
