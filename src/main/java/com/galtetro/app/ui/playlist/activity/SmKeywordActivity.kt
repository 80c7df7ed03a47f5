/*
 * Shows a SmKeywordFragment on top of SmParentActivity, with a fixed title and an up arrow.
 * newIntent lets the parent builder store the configuration, factory and target class, then adds
 * the keyword strategy that keywordStrategy reads back lazily. createFragment combines that
 * strategy with the configuration and factory it receives to build the fragment.
 */
package com.galtetro.app.ui.playlist.activity

import android.content.Context
import android.content.Intent
import app.ui.audiolist.BaseSmartListFragment
import app.ui.audiolist.SmKeywordFragment
import com.galtetro.app.R
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.ui.playlist.fragment.smartlist.SmKeywordFragmentStrategy
import com.galtetro.app.ui.playlist.fragment.smartlist.StrategyFactory
import torvenor.bajoca.lib.ifNotNull

class SmKeywordActivity : SmParentActivity() {

    /**
     * This is null when the activity is started without the extra that newIntent adds, and
     * createFragment then returns null.
     */
    private val keywordStrategy by lazy {
        intent?.extras?.getParcelable<SmKeywordFragmentStrategy>("EXTRA_KEYWORD_STRATEGY")
    }

    private var ready = true

    override val toolbarTitle: String get() = getString(R.string.add_a_keyword)

    override val showsHomeAsUp: Boolean get() = true

    /**
     * ifNotNull passes only non-null values to the lambda, so if any of the three inputs is
     * missing, no fragment is built and the call does not fail on a null.
     */
    override fun createFragment(
        configuration: SmartListConfiguration?,
        factory: StrategyFactory?
    ): BaseSmartListFragment? = ifNotNull(
        keywordStrategy,
        configuration,
        factory
    ) { keywordStrategy: SmKeywordFragmentStrategy, config: SmartListConfiguration, smStrategyFactory: StrategyFactory ->
        SmKeywordFragment.newInstance(config, keywordStrategy, smStrategyFactory)
    }

    companion object {

        fun newIntent(
            context: Context,
            conf: SmartListConfiguration,
            smStrategyFactory: StrategyFactory,
            strategy: SmKeywordFragmentStrategy
        ): Intent = SmParentActivity
            .newIntent(context, conf, smStrategyFactory, SmKeywordActivity::class.java).apply {
                // Only the keyword strategy is added here; configuration and factory travel in the
                // Intent built by newIntent.
                putExtra("EXTRA_KEYWORD_STRATEGY", strategy)
            }
    }
}
