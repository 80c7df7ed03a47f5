/*
 * Shows the appearance settings fragment under a toolbar, using an alternate theme only when the
 * user preference flag is set. On back, a reported theme change sends the user to the login entry
 * screen and closes this activity.
 */
package com.galtetro.app.ui.settings.activity

import android.content.Context
import android.content.Intent
import app.settings.appearance.AppearanceSettingsFragment
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ToolbarActivity
import com.galtetro.app.ui.login.activity.LoginMainActivity

class AppearanceSettingsActivity : ToolbarActivity() {

    /**
     * The fragment is created once, so contentFragment and onBackPressed query the same instance.
     */
    private val viewModel by lazy { AppearanceSettingsFragment.newInstance() }

    override fun getThemeResId(): Int? =
        if (userPreferences.isAlternativeDarkModeAbTest) R.style.WhiteTheme_TestB else null

    override val contentFragment: BaseAudioFragment
        get() = viewModel

    override val toolbarTitle: String
        get() = getString(R.string.appearance)

    override fun onBackPressed() {
        super.onBackPressed()
        if (viewModel.hasThemeChanged()) {
            startActivity(LoginMainActivity.createIntent(this@AppearanceSettingsActivity))
            finish()
        }
    }

    companion object launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, AppearanceSettingsActivity::class.java).apply {
                // Combining CLEAR_TOP with SINGLE_TOP reuses a running instance and drops the
                // activities above it, instead of stacking a new copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }
}
