/*
 * Hosts the license screen in a toolbar activity. Launching it brings back an existing instance
 * and clears the activities above it, and the overrides give the theme, title and fragment.
 */
package com.galtetro.app.ui.settings.activity

import android.content.Context
import android.content.Intent
import com.galtetro.app.R
import app.settings.appearance.LicenseFragment
import com.galtetro.app.ui.activity.ToolbarActivity
import app.ui.audio.BaseAudioFragment

class SettingsLicenseActivity : ToolbarActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, SettingsLicenseActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }

    }

    override fun getThemeResId(): Int? {
        return if (userPreferences.isAlternativeDarkModeAbTest) R.style.WhiteTheme_TestB else null
    }

    /**
     * A new LicenseFragment is built on every access, with no caching in this class.
     */
    override val contentFragment: BaseAudioFragment
            get() = LicenseFragment()

    override val toolbarTitle: String
            get() = getString(R.string.license)
}
