/*
 * Shows a SmListFilterFragment inside ToolbarActivity, built from a filter strategy and a
 * smart-list configuration that newIntent stores as extras. The strategy also supplies the toolbar
 * title. The theme switches when the alternate dark mode test flag is set in userPreferences.
 */
package com.galtetro.app.ui.playlist.activity

import android.content.Context
import android.content.Intent
import app.ui.audio.BaseAudioFragment
import app.ui.audiolist.SmListFilterFragment
import com.galtetro.app.R
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.ui.activity.ToolbarActivity
import com.galtetro.app.ui.playlist.fragment.smartlist.SmListFilterStrategy
import torvenor.bajoca.lib.ifNotNull

class SmListFilterActivity : ToolbarActivity() {

    val filterStrategy by lazy { intent?.extras?.getParcelable<SmListFilterStrategy>("EXTRA_FILTER_STRATEGY") }

    private var ready = true

    override fun getThemeResId(): Int? = if (userPreferences.isAlternativeDarkModeAbTest) R.style.WhiteTheme_TestB else null

    /**
     * Because this is a getter, every read builds a new fragment. It is null when either extra is
     * missing.
     */
    override val contentFragment: BaseAudioFragment? get() = ifNotNull(
        filterStrategy,
        intent?.extras?.getParcelable<SmartListConfiguration>("EXTRA_CONFIGURATION")
    ) { smStrategy: SmListFilterStrategy, conf: SmartListConfiguration ->
        SmListFilterFragment.newInstance(smStrategy, conf)
    }

    /**
     * Uses an empty title when the strategy extra is missing.
     */
    override val toolbarTitle: String get() = filterStrategy?.getTitle(applicationContext) ?: ""

    override val showsHomeAsUp: Boolean get() = true

    companion object {

        fun newIntent(context: Context, strategy: SmListFilterStrategy, conf: SmartListConfiguration): Intent =
            Intent(context, SmListFilterActivity::class.java).apply {
                putExtra("EXTRA_FILTER_STRATEGY", strategy)
                putExtra("EXTRA_CONFIGURATION", conf)
            }
    }
}
