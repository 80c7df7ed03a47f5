/*
 * Hosts the main settings screen in a toolbar activity. The companion returns a launching intent
 * with no flags, and the overrides supply the theme, title and content fragment.
 */
package com.galtetro.app.ui.settings.activity

import android.content.Context
import android.content.Intent
import com.galtetro.app.R
import app.settings.appearance.SettingsFragment
import com.galtetro.app.ui.activity.ToolbarActivity
import app.ui.audio.BaseAudioFragment

class SettingsActivity : ToolbarActivity() {
    companion object {
        fun createIntent(context: Context): Intent = Intent(context, SettingsActivity::class.java)
    }

    //region Variables

    private val service by lazy { SettingsFragment.FACTORY.create() }

    //endregion

    //region ToolbarActivity Methods

    override fun getThemeResId(): Int? {
        return if (userPreferences.isAlternativeDarkModeAbTest) R.style.WhiteTheme_TestB else null
    }
    override val toolbarTitle: String
            get() = getString(R.string.settings_activity_title)


    /**
     * Returns the lazily created fragment, so repeated reads on one activity instance get the same
     * SettingsFragment instead of building a new one.
     */
    override val contentFragment: BaseAudioFragment
            get() = service

    //endregion
}
