/*
 * Hosts the Premium screen. createIntent parcels a PremiumPlusStrategy, the lazy field reads it
 * back for PremiumFragment, and onCreate switches to a transparent status bar with a full-screen
 * layout. It mirrors PlusActivity and differs only in the fragment it builds.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.zalrinor.PremiumFragment
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.activity.ContentActivity

class PremiumActivity : ContentActivity() {

    companion object {
        fun createIntent(context: Context, strategy: PremiumPlusStrategy): Intent {
            return Intent(context, PremiumActivity::class.java).apply {
                putExtra("EXTRA_STRATEGY", strategy)
            }
        }
    }

    private val strategy by lazy {
        // Defaults to SettingsStrategy when the extra or the bundle is missing, so PremiumFragment
        // never gets null.
        intent?.extras?.getParcelable<PremiumPlusStrategy>("EXTRA_STRATEGY") ?: PremiumPlusStrategy.SettingsStrategy()
    }

    /**
     * Uses the alternative black theme only when the preference flag is on, otherwise null.
     */
    override fun getThemeResId() = if (userPreferences.isAlternativeDarkModeAbTest) R.style.Theme_AppCompat_Transparent_NoActionBarBlack_TestB else null

    override fun getEnterAnimations() = Pair(R.anim.slide_in_up, R.anim.fade_out)

    override fun getExitAnimations() = Pair(R.anim.stay, R.anim.exit_to_bottom)

    override fun getFragment(): Fragment = PremiumFragment.newInstance(strategy)

    override fun onBackPressed() {
        // Custom result code telling the caller the screen was left with back
        setResult(8)
        // finish comes after setResult so that code 8 reaches a caller that started this screen
        // for a result.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lay the content out behind a transparent status bar
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = android.graphics.Color.TRANSPARENT
    }

}
