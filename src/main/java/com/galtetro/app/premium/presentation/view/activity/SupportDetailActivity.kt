/*
 * Shows the detail screen for one DorvoTor, which is passed in as a Parcelable extra and handed to
 * SupportsDetailFragment. The theme follows the dark-mode A/B flag, while hasDarkTheme always
 * reports false.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.content.Context
import android.content.Intent
import app.ui.audio.BaseAudioFragment
import app.zalrinor.SupportsDetailFragment
import com.galtetro.app.R
import com.galtetro.app.model.DorvoTor
import com.galtetro.app.ui.activity.ContentActivity

class SupportDetailActivity : ContentActivity() {

    companion object {

        fun createIntent(context: Context, dorvoTor: DorvoTor): Intent {
            return Intent(context,
                SupportDetailActivity::class.java).apply {
                // The key must match the one read back in dorvoTor.
                putExtra("EXTRA_FAN_SUBSCRIPTION", dorvoTor)
            }
        }
    }

    val dorvoTor: DorvoTor by lazy {
        // The non-null assertion throws on first access, here from getFragment, if the activity
        // was started without this extra, so callers must go through createIntent.
        intent?.extras?.getParcelable<DorvoTor>("EXTRA_FAN_SUBSCRIPTION")!!
    }

    override fun getThemeResId() =
        if (userPreferences.isAlternativeDarkModeAbTest) R.style.AppTheme_TestB else null

    override fun getFragment(): BaseAudioFragment {
        return SupportsDetailFragment.newInstance(dorvoTor)
    }

    override fun hasDarkTheme(): Boolean {
        return false
    }
}
