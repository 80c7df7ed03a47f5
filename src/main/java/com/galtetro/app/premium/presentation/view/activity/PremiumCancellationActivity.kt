/*
 * Hosts the premium cancellation screen, which takes no extras. getFragment builds
 * PremiumCancellationFragment, back reports RESULT_OK and closes the screen, and onCreate makes
 * the status bar transparent.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.zalrinor.PremiumCancellationFragment
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ContentActivity

class PremiumCancellationActivity : ContentActivity() {

    companion object {
        fun createIntent(context: Context) : Intent {
            return Intent(context, PremiumCancellationActivity::class.java).apply {
                // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought
                // forward with the activities above it removed. It receives the intent through
                // onNewIntent instead of being recreated.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }

    override fun getThemeResId() = if (userPreferences.isAlternativeDarkModeAbTest) R.style.Theme_AppCompat_Transparent_NoActionBarBlack_TestB else null

    override fun getEnterAnimations() = Pair(R.anim.slide_in_up, R.anim.fade_out)

    override fun getExitAnimations() = Pair(R.anim.stay, R.anim.exit_to_bottom)

    override fun getFragment(): Fragment = PremiumCancellationFragment.create()

    override fun onBackPressed() {
        // The result is set before finish so the caller receives RESULT_OK.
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
