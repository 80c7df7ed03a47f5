/*
 * Shows a purchase page in a general-purpose web view fragment, taking its URL from the launching
 * intent. The screen slides up on entry and drops to the bottom on exit. createIntent is how
 * callers supply that URL. A missing or null URL reaches the fragment as null.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ContentActivity
import app.zalrinor.GeneralPurposeWebViewFragment

class PurchaseWebViewActivity : ContentActivity() {

    private val purchaseUrl by lazy { intent?.extras?.getString(EXTRA_PURCHASE_URL) }

    override fun getFragment(): Fragment = GeneralPurposeWebViewFragment.newInstance(purchaseUrl, null, null)

    override fun getThemeResId(): Int? = null

    /**
     * Closes the screen directly and sets no result.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun getEnterAnimations(): Pair<Int, Int> {
        return Pair(R.anim.slide_in_up, R.anim.fade_out)
    }

    override fun getExitAnimations(): Pair<Int, Int> {
        return Pair(R.anim.stay, R.anim.exit_to_bottom)
    }

    companion object {

        private const val EXTRA_PURCHASE_URL = "EXTRA_PURCHASE_URL"

        fun createIntent(context: Context, url: String?): Intent =
            Intent(context, PurchaseWebViewActivity::class.java).apply {
                putExtra(EXTRA_PURCHASE_URL, url)
            }
    }
}
