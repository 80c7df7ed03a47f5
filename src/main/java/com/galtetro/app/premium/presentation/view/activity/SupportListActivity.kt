/*
 * Toolbar screen that needs no extras. It supplies a FanSubscriptionsFragment as its content and
 * the my_supports string as its title, with a theme that depends on the dark-mode A/B flag.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.content.Context
import android.content.Intent
import app.ui.audio.BaseAudioFragment
import app.zalrinor.FanSubscriptionsFragment
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ToolbarActivity

class SupportListActivity : ToolbarActivity() {

    companion object {
        fun createIntent(context: Context) = Intent(context, SupportListActivity::class.java)
    }

    override fun getThemeResId() = if (userPreferences.isAlternativeDarkModeAbTest) R.style.WhiteTheme_TestB else null

    /**
     * The custom getter runs on every read, so each access creates a new fragment instead of
     * reusing a cached one.
     */
    override val contentFragment: BaseAudioFragment
        get() = FanSubscriptionsFragment.create()

    override val toolbarTitle: String
        get() = getString(R.string.my_supports)
}
