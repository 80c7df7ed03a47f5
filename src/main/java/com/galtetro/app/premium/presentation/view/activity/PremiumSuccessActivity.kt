/*
 * Hosts the screen shown after a premium purchase. createIntent stores a PremiumPlusStrategy and a
 * purchase type id, the lazy fields read them back, and getFragment passes both to
 * PremiumSuccessFragment. Back reports RESULT_OK, and onCreate makes the status bar transparent.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.zalrinor.PremiumSuccessFragment
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.activity.ContentActivity

class PremiumSuccessActivity : ContentActivity() {

    companion object {
        fun createIntent(context: Context, strategy: PremiumPlusStrategy, purchaseTypeId: String): Intent {
            return Intent(context, PremiumSuccessActivity::class.java).apply {
                putExtra("EXTRA_STRATEGY", strategy)
                // This key has no EXTRA_ prefix and must match the one read in purchaseTypeId.
                putExtra("PURCHASE_TYPE_ID", purchaseTypeId)
            }
        }
    }

    private val strategy by lazy {
        // SettingsStrategy stands in when the extra or the whole bundle is missing.
        intent?.extras?.getParcelable<PremiumPlusStrategy>("EXTRA_STRATEGY") ?: PremiumPlusStrategy.SettingsStrategy()
    }

    private val purchaseTypeId by lazy {
        // An empty string replaces a missing id so the fragment factory always gets a non-null
        // value.
        intent?.extras?.getString("PURCHASE_TYPE_ID") ?: ""
    }

    override fun getThemeResId() = if (userPreferences.isAlternativeDarkModeAbTest) R.style.Theme_AppCompat_Transparent_NoActionBarBlack_TestB else null

    override fun getEnterAnimations() = Pair(R.anim.slide_in_up, R.anim.fade_out)

    override fun getExitAnimations() = Pair(R.anim.stay, R.anim.exit_to_bottom)

    override fun getFragment(): Fragment = PremiumSuccessFragment.createFragment(strategy, purchaseTypeId)

    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lay the content out behind a transparent status bar
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = android.graphics.Color.TRANSPARENT
    }

}
