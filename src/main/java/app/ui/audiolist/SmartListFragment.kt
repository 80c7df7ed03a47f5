/*
 * Shows a summary form for a smart-list configuration, with one row each for keyword, subcategory,
 * language and duration. Rows and the next button only notify SmartListPresenter. The presenter
 * renders values through the set* callbacks and asks for editor screens through the show*
 * callbacks. Those callbacks launch filter or keyword activities from the parent activity with the
 * configuration to edit. Results reach this screen through applyConfiguration, and a saved
 * playlist is handed back to an SmParentActivity host.
 */
package app.ui.audiolist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentResumeFormListSmBinding
import torvenor.bajoca.lib.ifNotNull
import app.ext.setOnClickListenerDebounce
import playback.BasePlayer as Player
import app.playlist.detail.SmartListPresenter
import com.galtetro.app.model.AudioDurationSmartListFilter
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.LanguageSmartListFilter
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.model.StaticCategoriesEnum
import com.galtetro.app.ui.playlist.activity.SmKeywordActivity
import com.galtetro.app.ui.playlist.activity.SmListFilterActivity
import com.galtetro.app.ui.playlist.activity.SmParentActivity
import com.galtetro.app.ui.playlist.fragment.smartlist.SmFormResumeFragmentStrategy
import com.galtetro.app.ui.playlist.fragment.smartlist.SmKeywordFragmentStrategyOpenByResume
import com.galtetro.app.ui.playlist.fragment.smartlist.SmListFilterDurationStrategy
import com.galtetro.app.ui.playlist.fragment.smartlist.SmListFilterLanguageStrategy
import com.galtetro.app.ui.playlist.fragment.smartlist.SmListFilterSubcategoryStrategy
import com.galtetro.app.ui.playlist.fragment.smartlist.StrategyFactory
import com.galtetro.app.util.getFragmentComponent
import javax.inject.Inject

class SmartListFragment : BaseSmartListFragment(), SmartListPresenter.SmartListFormView {

    private var _binding: FragmentResumeFormListSmBinding? = null
    private val binding get() = _binding!!

    @Inject
    lateinit var mPresenter: SmartListPresenter

    /**
     * Built on first access, then cached; it stays null when either the configuration or the
     * strategy factory is missing.
     */
    val formStrategy: SmFormResumeFragmentStrategy? by lazy {
        getConfiguration()?.let {
            strategyFactory?.createFormResumeStrategy(it)
        }
    }

    /**
     * Reports the presenter's live configuration, which can differ from the one passed in at
     * creation after edits are applied.
     */
    override fun getCurrentConfiguration(): SmartListConfiguration? = mPresenter.currentConfiguration

    /**
     * Launched through the parent activity, so the result goes to that activity's onActivityResult
     * and not to this fragment's. Without a context, nothing opens.
     */
    override fun showSummary(configuration: SmartListConfiguration) {
        context?.let {
            getParentActivity()?.startActivityForResult(
                SmListFilterActivity.newIntent(
                    it, SmListFilterLanguageStrategy(), configuration
                ), 36478
            )
        }
    }

    /**
     * Edited configurations are forwarded to the presenter, which holds the state and re-renders
     * the form.
     */
    override fun applyConfiguration(configuration: SmartListConfiguration) {
        mPresenter.updateConfiguration(configuration)
    }

    override fun setKeyword(keyword: String?) {
        // A null keyword clears the field instead of leaving the previous text.
        binding.tvKeywordResult.text = keyword ?: ""
    }

    /**
     * Maps the view interface's loading calls onto the base class's loading indicator.
     */
    override fun showLoading() = showLoading2()

    override fun hideLoading() = hideLoading2()

    /**
     * Uses the same request code as showSummary and showResult; only the strategy passed in
     * differs, which here is the duration filter.
     */
    override fun showPreview(configuration: SmartListConfiguration) {
        context?.let {
            getParentActivity()?.startActivityForResult(
                SmListFilterActivity.newIntent(
                    it, SmListFilterDurationStrategy(), configuration
                ), 36478
            )
        }
    }

    override fun setDuration(duration: AudioDurationSmartListFilter?) {
        // Shows the duration's short summary string, or clears the field when no duration is set.
        binding.tvDurationResult.text = duration?.let { getString(it.resourceResume) } ?: ""
    }

    /**
     * Opens the filter screen with the subcategory strategy, following the same pattern as
     * showSummary.
     */
    override fun showResult(configuration: SmartListConfiguration) {
        context?.let {

            getParentActivity()?.startActivityForResult(
                SmListFilterActivity.newIntent(
                    it, SmListFilterSubcategoryStrategy(), configuration
                ), 36478
            )
        }
    }

    override fun setLanguage(language: LanguageSmartListFilter?) {
        // Shows the language's resource string, or clears the field when no language is set.
        binding.tvLanguageResult.text = language?.let { getString(it.resource) } ?: ""
    }

    override fun setSwitchState(enabled: Boolean) {
        // The keyword row and its separator are always shown or hidden together.
        binding.llKeyword.visibility = if (enabled) View.VISIBLE else View.GONE
        binding.vSeparatorKeyword.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun setMinValue(minRes: Int?) {
        // A null resource hides the text below the keyword; a value sets that text and makes it
        // visible.
        minRes?.let {
            binding.tvTextBelowKeyword.text = getString(minRes)
            binding.tvTextBelowKeyword.visibility = View.VISIBLE
        } ?: run { binding.tvTextBelowKeyword.visibility = View.GONE }
    }

    override fun setMaxValue(maxRes: Int?) {
        // Same pattern as setMinValue, for the text on the keyword row.
        maxRes?.let {
            binding.tvTextOnKeyword.text = getString(maxRes)
            binding.tvTextOnKeyword.visibility = View.VISIBLE
        } ?: run { binding.tvTextOnKeyword.visibility = View.GONE }
    }

    override fun setSubcategory(subcategory: StaticCategoriesEnum?) {
        // Shows the subcategory's title string, or clears the field when no subcategory is set.
        binding.tvSubcategoryResult.text = subcategory?.let { getString(it.title) } ?: ""
    }

    @Suppress("UNCHECKED_CAST")
    override fun getPresenter(): Player<Any>? = mPresenter as? Player<Any>

    /**
     * Unlike the filter screens, the keyword editor also receives the strategy factory and a
     * strategy marking it as opened from this summary.
     */
    override fun showEditor(configuration: SmartListConfiguration) {
        ifNotNull(context, strategyFactory){ context, strategyFactory ->
            getParentActivity()?.startActivityForResult(
                SmKeywordActivity.newIntent(context,configuration,strategyFactory, SmKeywordFragmentStrategyOpenByResume()),
                36478
            )
        }
    }

    override fun showErrorMessage(errorMessage: Int) {
        val message = getString(errorMessage)
        // The snackbar is anchored to the bottom button container.
        showSnackbar(message, container = binding.llBottomButton)
    }

    override fun showPlaylistSaved(savedPlaylist: AudioPlaylist) {
        (getParentActivity() as? SmParentActivity)?.finishWithPlaylist(savedPlaylist)
    }

    override fun initPresenter() {
        // mPresenter can be used only after this injection has run.
        getFragmentComponent().inject(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentResumeFormListSmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is initialised only when both the form strategy and the configuration
        // exist. Otherwise the click handlers below are still attached to an uninitialised
        // presenter.
        formStrategy?.let { getConfiguration()?.let { configuration -> mPresenter.init(configuration, it) } }
        binding.mbNext.isEnabled = true
        // Debouncing keeps rapid taps from triggering save several times.
        binding.mbNext.setOnClickListenerDebounce {
            mPresenter.save()
        }

        // The rows do not open screens themselves; each one only notifies the presenter.
        binding.llKeyword.setOnClickListener {
            mPresenter.showEditor()
        }

        binding.llSubcategory.setOnClickListener {
            mPresenter.showResult()
        }
        binding.llLenguage.setOnClickListener {
            mPresenter.showFilters()
        }
        binding.llDuration.setOnClickListener {
            mPresenter.showPreview()
        }

    }

    override fun setLimit(limitRes: Int) {
        // The next button's label is replaced with the given limit text.
        binding.mbNext.text = getString(limitRes)
    }

    companion object {

        fun newInstance(
                conf: SmartListConfiguration,
                strategyFactory: StrategyFactory
        ): SmartListFragment {
            // The configuration and strategy factory go through the base class helper and are not
            // stored here; formStrategy and onViewCreated read the configuration back through
            // getConfiguration.
            return SmartListFragment().apply {
                BaseSmartListFragment.attachArguments(this, conf, strategyFactory)
            }
        }

    }
}
