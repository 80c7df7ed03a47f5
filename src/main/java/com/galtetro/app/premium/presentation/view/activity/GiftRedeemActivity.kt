/*
 * Hosts the gift-redeem screen. createIntent packs an optional code and a deep-link flag, which
 * the lazy fields read back for GiftRedeemFragment. Leaving with back always reports RESULT_OK to
 * the caller.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.zalrinor.GiftRedeemFragment
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ContentActivity

class GiftRedeemActivity : ContentActivity() {

    companion object {
        fun createIntent(context: Context, code: String = "", fromDeeplink: Boolean = false ) : Intent {
            return Intent(context, GiftRedeemActivity::class.java).apply {
                putExtra("EXTRA_CODE", code)
                putExtra("EXTRA_FROM_DEEPLINK", fromDeeplink)
            }
        }
    }

    private val code by lazy {
        // Falls back to an empty string when the extras bundle or the key is absent, matching the
        // default in createIntent.
        intent?.extras?.getString("EXTRA_CODE") ?: ""
    }

    private val fromDeeplink by lazy {
        // getBoolean already gives false for a missing key, and the elvis covers a null extras
        // bundle.
        intent?.extras?.getBoolean("EXTRA_FROM_DEEPLINK") ?: false
    }

    override fun getThemeResId() = if (userPreferences.isAlternativeDarkModeAbTest) R.style.Theme_AppCompat_Transparent_NoActionBarBlack_TestB else null

    override fun getEnterAnimations() = Pair(R.anim.slide_in_up, R.anim.fade_out)

    override fun getExitAnimations() = Pair(R.anim.stay, R.anim.exit_to_bottom)

    override fun getFragment(): Fragment = GiftRedeemFragment.newInstance(code, fromDeeplink)

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
