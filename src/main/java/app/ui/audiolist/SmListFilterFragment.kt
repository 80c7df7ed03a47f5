/*
 * Lists filter keywords as radio buttons for a smart list and returns the edited configuration to
 * the calling activity. The strategy and configuration come from the arguments written by
 * newInstance and are handed to the injected presenter in onViewCreated. The presenter fills the
 * screen through showName, showFilters and showDescription. Picking a button sends its label back
 * through applyKeyword, and the next button calls refreshConfiguration. When the presenter calls
 * showConfiguration, the configuration becomes the activity result and the activity finishes.
 */
package app.ui.audiolist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.ViewCompat
import com.galtetro.app.R
import app.binding.FilterListBinding
import app.ext.getAttrColor
import torvenor.bajoca.lib.ifNotNull
import app.ext.setOnClickListenerDebounce
import com.galtetro.app.model.SmartListConfiguration
import app.playlist.detail.SmartListFilterPresenter
import app.playlist.detail.SmartListFilterPresenter.FilterView as SmartListFilterView
import playback.BasePlayer as Presenter
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.ui.playlist.fragment.smartlist.SmListFilterStrategy
import com.galtetro.app.util.getFragmentComponent
import torvenor.bajoca.lib.inflate
import javax.inject.Inject

class SmListFilterFragment : BaseAudioFragment(), SmartListFilterView {

    @Inject
    lateinit var mPresenter: SmartListFilterPresenter

    private var _binding: FilterListBinding? = null
    private val binding: FilterListBinding
    get() = _binding!!

    /**
     * Each value is read once from the arguments, and its key must match the one written in
     * newInstance.
     */
    private val filterStrategy
            by lazy { arguments?.getParcelable<SmListFilterStrategy>("EXTRA_FILTER_STRATEGY") }
    private val configuration
            by lazy { arguments?.getParcelable<SmartListConfiguration>("EXTRA_CONFIGURATION") }

    override fun getPresenter(): Presenter<Any>? = mPresenter as? Presenter<Any>

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FilterListBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both values must be present, or the presenter is never initialized.
        ifNotNull(filterStrategy, configuration) { strategy, configuration ->
            mPresenter.initialize(strategy, configuration)
        }

        // The button starts enabled whichever filter is selected.
        binding.mbNext.isEnabled = true
        binding.mbNext.setOnClickListenerDebounce {
            mPresenter.refreshConfiguration()
        }
    }

    private fun onRadioChecked(group: RadioGroup, checkedId: Int) {
        // The checked button is found in this fragment's view by the id assigned in showFilters,
        // and its text is sent as the keyword.
        val radioButton = view?.findViewById<RadioButton>(checkedId)
        val keyword = radioButton?.text
        mPresenter.applyKeyword(keyword.toString())
    }

    override fun showName(subtitleText: String) {
        binding.tvTitle.text = subtitleText
    }

    override fun showFilters(data: List<String>, selected: String) {
        // The group is rebuilt from scratch, so repeated calls do not stack duplicate buttons.
        binding.rgFilters.removeAllViews()

        for (textItem in data){
            val radioButton = inflate(R.layout.radio_button_view) as? RadioButton
            radioButton?.apply {
                // RadioGroup tracks the checked button by id, so every button needs its own id for
                // single selection to work.
                id = ViewCompat.generateViewId()
                text = textItem

                setPadding(0, resources.getDimensionPixelSize(R.dimen.margin_top_sm_filter_list), 0, resources.getDimensionPixelSize(R.dimen.margin_bottom_sm_filter_list))
                setTextColor(context.getAttrColor(R.attr.colorComSettingsRadioButtonDisabled))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.size_18sp)
            }

            binding.rgFilters.addView(radioButton)

            // If no item equals selected, no button starts checked.
            if (selected == textItem) {
                radioButton?.isChecked = true
            }
        }

        // On the first call the listener is attached only after the selected item is checked, so
        // that initial check does not reach the presenter.
        binding.rgFilters.setOnCheckedChangeListener{ group, checkedId ->
            onRadioChecked(group, checkedId)
        }
    }

    override fun showDescription(buttonText: String) {
        binding.mbNext.text = buttonText
    }

    override fun showConfiguration(conf: SmartListConfiguration) {
        // The result is set before finish, so the launching activity receives RESULT_OK with the
        // configuration under RESULT_CONFIGURATION.
        activity?.run {
            val intent = Intent()
            intent.putExtra("RESULT_CONFIGURATION", conf)
            setResult(Activity.RESULT_OK, intent)
        }
        activity?.finish()
    }

    companion object {
        fun newInstance(strategy: SmListFilterStrategy, conf: SmartListConfiguration): SmListFilterFragment {
            return SmListFilterFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("EXTRA_FILTER_STRATEGY", strategy)
                    putParcelable("EXTRA_CONFIGURATION", conf)
                }
            }
        }

    }
}
