/*
 * Keyword step of smart-list editing. The base configuration is loaded into the presenter when the
 * view is created. Each text change enables Next based on the keyword strategy's validity check
 * and writes the trimmed keyword into the base configuration. Next pushes the keyword to the
 * presenter, then asks the strategy to navigate using the presenter's configuration and the
 * strategy factory. The presenter's configuration is also what the base class saves.
 */
package app.ui.audiolist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.KeywordSmBinding
import torvenor.bajoca.lib.ifNotNull
import app.ext.setOnClickListenerDebounce
import app.playlist.detail.SmartListKeywordPresenter
import app.playlist.detail.SmartListKeywordPresenter.KeywordView as SmartListKeywordView
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.ui.playlist.fragment.smartlist.SmKeywordFragmentStrategy
import com.galtetro.app.ui.playlist.fragment.smartlist.StrategyFactory
import com.galtetro.app.util.getFragmentComponent
import torvenor.bajoca.lib.onTextChanged
import playback.BasePlayer as Player
import javax.inject.Inject

class SmKeywordFragment : BaseSmartListFragment(), SmartListKeywordView {


    companion object Factory {
        fun newInstance(conf: SmartListConfiguration, strategy: SmKeywordFragmentStrategy, smStrategyFactory: StrategyFactory): SmKeywordFragment {
            val fragment = SmKeywordFragment()
            // Must run before adding the keyword strategy, because attachArguments replaces the
            // whole arguments bundle.
            attachArguments(
                fragment,
                conf,
                smStrategyFactory
            )
            val args = fragment.arguments
            args?.putParcelable(EXTRA_KEYWORD_STRATEGY, strategy)
            return fragment
        }

        private const val EXTRA_KEYWORD_STRATEGY = "EXTRA_KEYWORD_STRATEGY"
    }

    @Inject
    lateinit var mPresenter: SmartListKeywordPresenter

    /**
     * Only valid between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!
    private var _binding: KeywordSmBinding? = null
    private val keywordStrategy by lazy { arguments?.getParcelable<SmKeywordFragmentStrategy>(EXTRA_KEYWORD_STRATEGY) }

    override fun applyConfiguration(configuration: SmartListConfiguration) {
        mPresenter.reloadConfiguration(configuration)
    }

    override fun getCurrentConfiguration(): SmartListConfiguration {
        // This is the value the base class writes into saved state.
        return mPresenter.configuration
    }

    override fun getPresenter(): Player<Any>? {
        // Safe cast: null when the presenter is not a Player.
        return mPresenter as? Player<Any>
    }

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = KeywordSmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, which has just resolved getConfiguration.
        getConfiguration()?.let { mPresenter.loadConfiguration(it) }

        binding.etKeyword.onTextChanged { value ->
            binding.mbNext.isEnabled = keywordStrategy?.isKeywordValid(value.trim()) ?: false
            getConfiguration()?.let {
                // Writes into the base fragment's configuration object, not the presenter's.
                keywordStrategy?.applyKeyword(it, value.trim())
            }
        }

        binding.mbNext.setOnClickListenerDebounce {
            // Updates the presenter before navigating, so navigate receives the new keyword.
            mPresenter.updateKeyword(binding.etKeyword.text.toString().trim())
            // Navigation happens only when both the activity and the factory are non-null.
            ifNotNull(currentActivity, strategyFactory) { act, sf ->
                keywordStrategy?.navigate(act, mPresenter.configuration, sf)
            }
        }
    }

    override fun showKeyword(keyword: String) {
        binding.etKeyword.setText(keyword)
        // Enables Next for any non-empty keyword without consulting the strategy.
        binding.mbNext.isEnabled = keyword.isNotEmpty()
    }
}
