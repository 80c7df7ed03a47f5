/*
 * Hosts the Plus detail screen for one podcast. createIntent parcels the podcast, an optional
 * product and an origin string, and getFragment passes the lazily read values to
 * PlusDetailFragment. onCreate draws the content behind a transparent status bar.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.zalrinor.PlusDetailFragment
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.premium.presentation.model.ProductVo
import com.galtetro.app.ui.activity.ContentActivity

class PlusDetailActivity : ContentActivity() {

    companion object {
        fun createIntent(context: Context, podcast: Podcast, product: ProductVo?, origin: String): Intent {
            return Intent(context, PlusDetailActivity::class.java).apply {
                putExtra("EXTRA_PODCAST", podcast)
                putExtra("EXTRA_PRODUCT", product)
                putExtra("EXTRA_ORIGIN", origin)
            }
        }
    }

    private val podcast by lazy {
        // Null when the extra is missing, even though createIntent requires a podcast, so the
        // fragment factory receives it as nullable.
        intent?.extras?.getParcelable<Podcast>("EXTRA_PODCAST")
    }

    private val product by lazy {
        intent?.extras?.getParcelable<ProductVo>("EXTRA_PRODUCT")
    }

    private val origin by lazy {
        // Read as nullable although createIntent takes a non-null origin.
        intent?.extras?.getString("EXTRA_ORIGIN")
    }

    override fun getThemeResId() = if (userPreferences.isAlternativeDarkModeAbTest) R.style.Theme_AppCompat_Transparent_NoActionBarBlack_TestB else null

    override fun getEnterAnimations() = Pair(R.anim.slide_in_up, R.anim.fade_out)

    override fun getExitAnimations() = Pair(R.anim.stay, R.anim.exit_to_bottom)

    override fun getFragment(): Fragment = PlusDetailFragment.createFragment(podcast, product, origin)

    /**
     * Finishes without setResult, so a caller waiting for a result gets the default
     * RESULT_CANCELED, unlike the other premium screens here, which report OK or 8.
     */
    override fun onBackPressed() = finish()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lay the content out behind a transparent status bar
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = android.graphics.Color.TRANSPARENT
    }

}
