/*
 * Abstract base for smart-list fragments that carries a smart-list configuration and a strategy
 * factory through the fragment arguments and the saved instance state. The factory is read lazily
 * from the arguments. The configuration is resolved in onViewCreated, preferring saved state over
 * arguments. On save, the subclass's live configuration is written under the same key, so after
 * recreation the edited configuration wins over the one passed in.
 */
package app.ui.audiolist

import android.os.Bundle
import android.view.View
import logging.Logger
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.ui.playlist.fragment.smartlist.StrategyFactory

abstract class BaseSmartListFragment : BaseAudioFragment() {

    companion object Factory {
        /**
         * Replaces any existing arguments bundle, so callers that need extra keys must add them
         * afterwards. A null configuration is stored as-is.
         */
        fun attachArguments(fragment: BaseSmartListFragment, configuration: SmartListConfiguration?, smStrategyFactory: StrategyFactory) {
            val args = Bundle()
            args.putParcelable(EXTRA_SMART_LIST_CONFIGURATION, configuration)
            args.putParcelable(EXTRA_STRATEGY_FACTORY, smStrategyFactory)
            fragment.arguments = args
        }

        private const val EXTRA_SMART_LIST_CONFIGURATION = "EXTRA_SMART_LIST_CONFIGURATION"
        private const val EXTRA_STRATEGY_FACTORY = "EXTRA_STRATEGY_FACTORY"
    }

    private var configuration: SmartListConfiguration? = null
    /**
     * Read once on first access and cached; null when there are no arguments.
     */
    val strategyFactory: StrategyFactory? by lazy { arguments?.getParcelable(EXTRA_STRATEGY_FACTORY) }

    abstract fun applyConfiguration(configuration: SmartListConfiguration)
    abstract fun getCurrentConfiguration(): SmartListConfiguration?

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.log("onSaveInstanceState ${getCurrentConfiguration()}")
        outState.putParcelable(
            EXTRA_SMART_LIST_CONFIGURATION,
            getCurrentConfiguration()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On first creation savedInstanceState is null, so the argument is used. After recreation
        // the saved value is used. If neither holds one, the result is null.
        configuration = savedInstanceState?.getParcelable(
            EXTRA_SMART_LIST_CONFIGURATION
        ) ?: arguments?.getParcelable(EXTRA_SMART_LIST_CONFIGURATION)
    }

    /**
     * Stays null until onViewCreated has run.
     */
    fun getConfiguration(): SmartListConfiguration? {
        return configuration
    }
}
