/*
 * Hosts the privacy and license screen in a toolbar activity. Its launching intent reuses an
 * instance already on the back stack and clears any activities above it.
 */
package com.galtetro.app.ui.settings.activity

import android.content.Context
import android.content.Intent
import com.galtetro.app.R
import app.settings.appearance.PrivacyLicenseFragment
import com.galtetro.app.ui.activity.ToolbarActivity
import app.ui.audio.BaseAudioFragment

class SettingsLegalActivity : ToolbarActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, SettingsLegalActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }

    }

    override fun getThemeResId(): Int? {
        // The test theme is applied only while the alternative dark mode flag is set; otherwise
        // null is returned.
        return if (userPreferences.isAlternativeDarkModeAbTest) R.style.WhiteTheme_TestB else null
    }

    /**
     * Each read constructs a fresh PrivacyLicenseFragment, because nothing here caches it.
     */
    override val contentFragment: BaseAudioFragment
            get() = PrivacyLicenseFragment()

    override val toolbarTitle: String
            get() = getString(R.string.polityc_and_privacy_settings)
}
