/*
 * Hosts the Plus screen for a given PremiumPlusStrategy. createIntent parcels the strategy, the
 * lazy field reads it back for PlusFragment, and onCreate makes the status bar transparent. Back
 * finishes with result code 8 rather than a standard result.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.zalrinor.PlusFragment
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.activity.ContentActivity

class PlusActivity : ContentActivity() {

    companion object {
        fun createIntent(context: Context, strategy: PremiumPlusStrategy): Intent {
            return Intent(context, PlusActivity::class.java).apply {
                putExtra("EXTRA_STRATEGY", strategy)
            }
        }
    }

    private val strategy by lazy {
        // When the strategy extra is missing, or there are no extras at all, this falls back to
        // SettingsStrategy, so the fragment always gets a non-null strategy.
        intent?.extras?.getParcelable<PremiumPlusStrategy>("EXTRA_STRATEGY") ?: PremiumPlusStrategy.SettingsStrategy()
    }

    /**
     * Uses the alternative black theme only when the preference flag is on, otherwise null.
     */
    override fun getThemeResId() = if (userPreferences.isAlternativeDarkModeAbTest) R.style.Theme_AppCompat_Transparent_NoActionBarBlack_TestB else null

    override fun getEnterAnimations() = Pair(R.anim.slide_in_up, R.anim.fade_out)

    override fun getExitAnimations() = Pair(R.anim.stay, R.anim.exit_to_bottom)

    override fun getFragment(): Fragment = PlusFragment.newInstance(strategy)

    override fun onBackPressed() {
        // Custom result code telling the caller the screen was left with back
        setResult(8)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lay the content out behind a transparent status bar
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The transparent colour lets the full-screen layout show through the status bar area.
        window.statusBarColor = android.graphics.Color.TRANSPARENT
    }

}
