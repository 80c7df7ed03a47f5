/*
 * Hosts the notification settings screen in a toolbar activity: the companion builds the launching
 * intent, and the overrides give ToolbarActivity its theme, title and content fragment.
 */
package com.galtetro.app.ui.settings.activity

import android.content.Context
import android.content.Intent
import com.galtetro.app.R
import app.settings.appearance.NotificationSettingsFragment
import com.galtetro.app.ui.activity.ToolbarActivity
import app.ui.audio.BaseAudioFragment

class NotificationSettingsActivity : ToolbarActivity() {
    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, NotificationSettingsActivity::class.java)
            // SINGLE_TOP with CLEAR_TOP reuses an instance already on the back stack and drops the
            // activities above it, so no duplicate is stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }

    override fun getThemeResId(): Int? {
        return if (userPreferences.isAlternativeDarkModeAbTest) R.style.WhiteTheme_TestB else null
    }

    override val toolbarTitle: String get() = getString(R.string.notifications_title)


    override val contentFragment: BaseAudioFragment
        get() = NotificationSettingsFragment.Factory.create()


}
