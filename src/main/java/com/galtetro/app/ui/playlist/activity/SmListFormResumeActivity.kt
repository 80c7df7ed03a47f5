/*
 * Shows a given smart-list configuration in a SmartListFragment and uses the configuration's name
 * as the toolbar title. newIntent hands the configuration, the factory and the target class to the
 * parent intent builder.
 */
package com.galtetro.app.ui.playlist.activity

import android.content.Context
import android.content.Intent
import app.ui.audiolist.BaseSmartListFragment
import app.ui.audiolist.SmartListFragment
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.ui.playlist.fragment.smartlist.StrategyFactory
import torvenor.bajoca.lib.ifNotNull

class SmListFormResumeActivity : SmParentActivity() {

    override val toolbarTitle: String get() = configuration?.name ?: ""

    /**
     * Uses the configuration argument together with the inherited strategyFactory property, not
     * the factory argument. If either one is missing, no fragment is created.
     */
    override fun createFragment(
        configuration: SmartListConfiguration?,
        factory: StrategyFactory?
    ): BaseSmartListFragment? = ifNotNull(
        configuration,
        strategyFactory
    ) { conf: SmartListConfiguration, smStrategyFactory: StrategyFactory ->
        SmartListFragment.newInstance(conf, smStrategyFactory)
    }

    companion object {

        fun newIntent(
            context: Context,
            configuration: SmartListConfiguration,
            smStrategyFactory: StrategyFactory
        ): Intent {
            return SmParentActivity.newIntent(
                context,
                configuration,
                smStrategyFactory,
                SmListFormResumeActivity::class.java
            )
        }
    }
}
