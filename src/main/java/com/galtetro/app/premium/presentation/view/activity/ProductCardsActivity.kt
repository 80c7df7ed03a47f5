/*
 * Hosts the product cards screen by giving its fragment a purchase strategy and a premium-only
 * flag, both read lazily from the launching intent. createIntent always sets the flag to true and
 * attaches the strategy. A launch without these extras uses SettingsStrategy and a false flag.
 * Back press returns RESULT_OK to the caller before finishing.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.activity.ContentActivity
import app.zalrinor.ProductCardsFragment

class ProductCardsActivity : ContentActivity() {

    override fun getFragment(): Fragment = ProductCardsFragment.newInstance(strategy, onlyPremiumProducts)

    override fun getThemeResId(): Int? = null

    /**
     * A missing extras bundle or a missing key both give false.
     */
    private val onlyPremiumProducts by lazy { intent.extras?.getBoolean(ONLY_PREMIUM_PRODUCTS) ?: false }

    /**
     * Uses SettingsStrategy when the intent, its extras or the parcelable under EXTRA_STRATEGY is
     * absent.
     */
    private val strategy by lazy { intent?.extras?.getParcelable<PremiumPlusStrategy>(EXTRA_STRATEGY) ?: PremiumPlusStrategy.SettingsStrategy() }

    companion object {

        private const val EXTRA_STRATEGY = "EXTRA_STRATEGY"

        private const val ONLY_PREMIUM_PRODUCTS = "ONLY_PREMIUM_PRODUCTS"

        fun createIntent(context: Context, strategy: PremiumPlusStrategy): Intent {
            return Intent(context, ProductCardsActivity::class.java).also {
                it.putExtra(EXTRA_STRATEGY, strategy)
                it.putExtra(ONLY_PREMIUM_PRODUCTS, true)
            }
        }
    }

    /**
     * Sets RESULT_OK instead of the default RESULT_CANCELED, so a caller waiting for a result sees
     * backing out as success.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

}
