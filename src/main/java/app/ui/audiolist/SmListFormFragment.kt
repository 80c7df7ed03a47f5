/*
 * Drives the first smart list form: a title field and a choice of content source between the
 * user's subscriptions and every podcast. A form strategy built from the base class's strategy
 * factory is passed to the injected presenter together with the current configuration. If there is
 * no strategy, no listeners are wired and the form does nothing. Title edits, radio choices and
 * the next button feed the presenter, which answers through the view methods that check buttons,
 * toggle enablement and set text. The next screen is launched by openSubscriptions or
 * openPlaylistSelection, each passing the configuration and strategy factory on.
 */
package app.ui.audiolist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.binding.FormListSmartBinding
import torvenor.bajoca.lib.ifNotNull
import app.ext.setOnClickListenerDebounce
import com.galtetro.app.model.ContentFromSmartListFilter
import com.galtetro.app.model.SmartListConfiguration
import app.playlist.detail.SmartListFormPresenter
import app.playlist.detail.SmartListFormPresenter.SmartListFormView
import playback.BasePlayer as Presenter
import com.galtetro.app.ui.playlist.activity.SmKeywordActivity
import com.galtetro.app.ui.playlist.activity.SmListSelectSubsActivity
import com.galtetro.app.ui.playlist.fragment.smartlist.SmKeywordFragmentStrategyOpenByAnyPodcast
import com.galtetro.app.ui.playlist.fragment.smartlist.StrategyFactory
import com.galtetro.app.util.getFragmentComponent
import torvenor.bajoca.lib.onTextChanged
import torvenor.bajoca.lib.setEnable
import javax.inject.Inject

class SmListFormFragment : BaseSmartListFragment(), SmartListFormView {

    @Inject
    lateinit var mPresenter: SmartListFormPresenter

    private var _binding: FormListSmartBinding? = null
    private val binding : FormListSmartBinding
    get() = _binding!!

    /**
     * This is null when the base class has no strategy factory, and then onViewCreated skips all
     * setup.
     */
    val formStrategy
        by lazy { strategyFactory?.createFormStrategy() }

    override fun getPresenter(): Presenter<Any>? = mPresenter as? Presenter<Any>

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FormListSmartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // newInstance attaches a null configuration, so the presenter may start without one.
        formStrategy?.let {strategy ->
            mPresenter.initialize(getConfiguration(), strategy)

            binding.rbMySuscriptions.setOnCheckedChangeListener {
                    button, checked ->
                onPersonalSubscriptionChecked(button, checked)
            }

            binding.rbEveryPodcastInGaltetro.setOnCheckedChangeListener {
                    button, checked ->
                onAllPodcastsChecked(button, checked)
            }

            binding.etListTitle.onTextChanged {
                // Whitespace is trimmed before the name reaches the presenter, so "  Run " is
                // stored as "Run".
                mPresenter.setName(it.trim().toString())
            }

            binding.mbNext.setOnClickListenerDebounce {
                mPresenter.navigateToContentSource()
            }
        }
    }

    /**
     * A context and a strategy factory are both required. The result goes to the activity, because
     * the request is made through it with the same request code as openPlaylistSelection.
     */
    override fun openSubscriptions(configuration: SmartListConfiguration) {
        ifNotNull(context, this.strategyFactory){ context, strategyFactory->
            val intent = SmListSelectSubsActivity.newIntent(context, configuration, strategyFactory)
            activity?.startActivityForResult(intent, 36478)
        }
    }

    override fun openPlaylistSelection(configuration: SmartListConfiguration) {
        // This follows the same launch pattern, but the keyword screen also receives an
        // open-by-any-podcast strategy.
        ifNotNull(context, this.strategyFactory){ context, strategyFactory->
            val intent = SmKeywordActivity.newIntent(context, configuration, strategyFactory, SmKeywordFragmentStrategyOpenByAnyPodcast())
            activity?.startActivityForResult(intent, 36478)
        }
    }

    /**
     * Only a button that becomes checked reports, so the button being unchecked when the other
     * option is picked sends nothing.
     */
    private fun onPersonalSubscriptionChecked(button: CompoundButton, checked: Boolean) {
        if(checked) {
            mPresenter.setContentFrom(ContentFromSmartListFilter.MY_SUBSCRIPTION)
        }
    }

    private fun onAllPodcastsChecked(button: CompoundButton, checked: Boolean) {
        if(checked) {
            mPresenter.setContentFrom(ContentFromSmartListFilter.ALL_PODCAST_IN_GALTETRO)
        }
    }

    override fun setNameEnabled(enabled: Boolean) {
        binding.rbMySuscriptions.setEnable(enabled)
    }

    override fun setContentEnabled(enabled: Boolean) {
        binding.rbEveryPodcastInGaltetro.setEnable(enabled)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        binding.mbNext.isEnabled = enabled
    }

    /**
     * A null count clears the text; any other value is passed to getString as a resource id.
     */
    override fun showCount(count: Int?) {
        binding.tvTextBottom.text = if(count == null) "" else getString(count)
    }

    /**
     * Reads and writes go straight to the presenter's configuration property.
     */
    override fun getCurrentConfiguration(): SmartListConfiguration? = mPresenter.configuration

    override fun applyConfiguration(configuration: SmartListConfiguration) {
        mPresenter.configuration = configuration
    }

    override fun showFallbackOption(enabled: Boolean) {
        binding.rbEveryPodcastInGaltetro.isChecked = enabled
    }

    override fun showName(name: String) {
        binding.etListTitle.setText(name)
    }

    override fun showCombinedOption(enabled: Boolean) {
        binding.rbMySuscriptions.isChecked = enabled
    }

    override fun showContentFrom(contentFrom: ContentFromSmartListFilter) {
        // Any other enum value leaves both buttons as they are.
        when(contentFrom){
            ContentFromSmartListFilter.ALL_PODCAST_IN_GALTETRO -> binding.rbEveryPodcastInGaltetro.isChecked = true
            ContentFromSmartListFilter.MY_SUBSCRIPTION -> binding.rbMySuscriptions.isChecked = true
            else -> {}
        }
    }

    companion object {
        fun newInstance(strategyFactory: StrategyFactory): SmListFormFragment {
            return SmListFormFragment().apply {
                // Only the strategy factory is attached here, with no configuration.
                Factory.attachArguments(this, null, strategyFactory)
            }
        }
    }
}
