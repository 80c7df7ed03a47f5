/*
 * Hosts the subscription notification settings in a toolbar activity that supplies its theme,
 * title and content fragment.
 */
package com.galtetro.app.ui.settings.activity

import android.content.Context
import android.content.Intent
import com.galtetro.app.R
import app.settings.appearance.SubscriptionNotificationsFragment
import com.galtetro.app.ui.activity.ToolbarActivity
import app.ui.audio.BaseAudioFragment

class SettingsSubscriptionsActivity : ToolbarActivity() {
    companion object {
        /**
         * Unlike the legal and license screens, this intent carries no SINGLE_TOP or CLEAR_TOP
         * flags.
         */
        fun createIntent(context: Context): Intent
                = Intent(context, SettingsSubscriptionsActivity::class.java)
    }

    override fun getThemeResId(): Int? {
        return if (userPreferences.isAlternativeDarkModeAbTest) R.style.WhiteTheme_TestB else null
    }

    /**
     * Every read returns a newly constructed SubscriptionNotificationsFragment.
     */
    override val contentFragment: BaseAudioFragment
            get() = SubscriptionNotificationsFragment()

    override val toolbarTitle: String
            get() = getString(R.string.settings_notifications_title)
}
