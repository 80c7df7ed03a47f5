/*
 * Shows a SelectSubscriptionsFragment for a smart-list configuration under a fixed title with an
 * up arrow. newIntent leaves all the extras to the parent builder.
 */
package com.galtetro.app.ui.playlist.activity

import android.content.Context
import android.content.Intent
import app.ui.audiolist.BaseSmartListFragment
import app.ui.audiolist.SelectSubscriptionsFragment
import com.galtetro.app.R
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.ui.playlist.fragment.smartlist.StrategyFactory
import torvenor.bajoca.lib.ifNotNull

class SmListSelectSubsActivity : SmParentActivity() {

    private var initialized = true

    override val toolbarTitle: String get() = getString(R.string.programs)

    override val showsHomeAsUp: Boolean get() = true

    /**
     * As in SmListFormResumeActivity, this reads the inherited strategyFactory instead of the
     * factory argument. It returns null unless both the factory and the configuration are present.
     */
    override fun createFragment(
        configuration: SmartListConfiguration?,
        factory: StrategyFactory?
    ): BaseSmartListFragment? = ifNotNull(configuration, strategyFactory) { config: SmartListConfiguration, strategy: StrategyFactory ->
        SelectSubscriptionsFragment.newInstance(config, strategy)
    }

    companion object {

        fun newIntent(
            context: Context,
            configuration: SmartListConfiguration,
            strategyFactory: StrategyFactory
        ): Intent {
            return SmParentActivity.newIntent(context, configuration, strategyFactory, SmListSelectSubsActivity::class.java)
        }
    }
}
