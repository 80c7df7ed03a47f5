/*
 * Hosts PlusSuccessFragment on a screen that slides up from below and leaves toward the bottom,
 * using the alternative theme only when the dark mode test flag is on.
 */
package com.galtetro.app.ui.misario

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ContentActivity
import app.zalrinor.PlusSuccessFragment

class PlusPurchaseSuccessActivity : ContentActivity() {

    companion object {
        /**
         * Takes no extras, since the fragment is built without arguments.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, PlusPurchaseSuccessActivity::class.java)
        }
    }

    override fun getThemeResId(): Int? {
        return if (userPreferences.isAlternativeDarkModeAbTest) R.style.AppTheme_TestB else null
    }

    override fun getEnterAnimations() = Pair(R.anim.slide_in_up, R.anim.stay)
    override fun getExitAnimations() = Pair(R.anim.stay, R.anim.exit_to_bottom)

    private var animationEnabled = true

    override fun getFragment(): Fragment = PlusSuccessFragment.newInstance()
}
