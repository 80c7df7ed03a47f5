/*
 * Hosts a web-view screen. createIntent stores the base URL, access method and origin as extras,
 * and getFragment reads them back through the lazy fields to build GeneralPurposeWebViewFragment.
 * Back presses go to that fragment instead of closing the activity.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.zalrinor.GeneralPurposeWebViewFragment
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.view.strategy.IWebViewAccessMethod
import com.galtetro.app.ui.activity.ContentActivity

class GeneralPurposeWebViewActivity : ContentActivity() {

    /**
     * Each lazy field reads its extra once, on first use, and is null when the extras bundle or
     * the key is missing, so the keys here must match those createIntent writes.
     */
    private val baseUrl by lazy {
        intent?.extras?.getString("EXTRA_BASE_URL")
    }

    private val accessMethod by lazy {
        intent?.extras?.getParcelable<IWebViewAccessMethod>("EXTRA_ACCESS_METHOD")
    }

    private val origin by lazy {
        intent?.extras?.getString("ORIGIN")
    }

    companion object {
        fun createIntent(
                context: Context,
                baseUrl: String?,
                accessMethod: IWebViewAccessMethod?,
                origin: String?
        ): Intent {
            return Intent(context, GeneralPurposeWebViewActivity::class.java).apply {
                putExtra("EXTRA_BASE_URL", baseUrl)
                putExtra("EXTRA_ACCESS_METHOD", accessMethod)
                putExtra("ORIGIN", origin)
            }
        }
    }

    /**
     * Uses the alternative black theme only when the preference flag is on, otherwise null.
     */
    override fun getThemeResId() = if (userPreferences.isAlternativeDarkModeAbTest) R.style.Theme_AppCompat_Transparent_NoActionBarBlack_TestB else null

    override fun getEnterAnimations() = Pair(R.anim.slide_in_up, R.anim.fade_out)

    override fun getExitAnimations() = Pair(R.anim.stay, R.anim.exit_to_bottom)

    override fun getFragment(): Fragment {
        return GeneralPurposeWebViewFragment.newInstance(baseUrl, accessMethod, origin)
    }

    /**
     * Neither calls super nor finishes. If flContent does not hold this fragment type, the as?
     * cast yields null and the press is ignored.
     */
    override fun onBackPressed() {
        (supportFragmentManager.findFragmentById(R.id.flContent) as? GeneralPurposeWebViewFragment)?.onBackPressed()
    }

}
