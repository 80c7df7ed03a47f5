/*
 * Hosts RequestNotificationPermissionFragment in an activity that draws behind a transparent
 * status bar. createIntent stores the onboarding flag as an extra. The activity reads that flag
 * lazily, hands it to the fragment and uses it to pick the enter animation.
 */
package com.galtetro.app.notification.presentation.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ContentActivity

class RequestNotificationPermissionActivity : ContentActivity() {

    private val fromOnboarding by lazy { intent?.extras?.getBoolean(FROM_ONBOARDING_KEY) ?: false }

    companion object Launcher {
        private const val FROM_ONBOARDING_KEY = "FROM_ONBOARDING"

        /**
         * CLEAR_TOP together with SINGLE_TOP reuses an instance of this activity already in the
         * task and removes the activities above it, instead of stacking a second copy.
         */
        fun createIntent(context: Context, fromOnboarding: Boolean): Intent {
            return Intent(context, RequestNotificationPermissionActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(FROM_ONBOARDING_KEY, fromOnboarding)
        }
    }

    /**
     * Returns the black transparent test theme only when isAlternativeDarkModeAbTest is set, and
     * null otherwise.
     */
    override fun getThemeResId() = if (userPreferences.isAlternativeDarkModeAbTest)
        R.style.Theme_AppCompat_Transparent_NoActionBarBlack_TestB
    else
        null

    override fun getEnterAnimations(): Pair<Int, Int> =
        (if (fromOnboarding) R.anim.enter_from_right else R.anim.slide_in_up) to R.anim.fade_out

    override fun getExitAnimations(): Pair<Int, Int> =
        R.anim.stay to R.anim.exit_to_bottom

    override fun getFragment(): Fragment {
        return RequestNotificationPermissionFragment.create(fromOnboarding)
    }

    /**
     * Finishes directly instead of calling super. Every button in the fragment routes through
     * onBackPressed, so each of them closes this screen.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Layout-fullscreen and layout-stable, together with a transparent status bar, let the
        // content draw behind the status bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
