/*
 * Shows a dialog with a NumberPicker limited to a stored range and starting at a stored value, and
 * reports the picked number when save is tapped. create puts the title, bounds and start value
 * into the arguments bundle, and lazy properties read them back. The optional formatter and
 * selection listener are plain fields the caller sets. onViewCreated applies all of these to the
 * picker, and the save click hands the current value to the listener, then dismisses the dialog.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.galtetro.app.R
import app.binding.InputNumberDialogBinding
import app.ext.withScreenSize

class NumberPickerDialogFragment : DialogFragment() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_MAX = "EXTRA_MAX"
        private const val EXTRA_MIN = "EXTRA_MIN"
        private const val EXTRA_DEFAULT = "EXTRA_DEFAULT"

        /**
         * The parameters arrive as max then min, but each is stored under its own key, so their
         * order in the bundle does not matter.
         */
        fun create(title: String, maxValue: Int, minValue: Int, defaultValue: Int): NumberPickerDialogFragment {
            return NumberPickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TITLE, title)
                    putInt(EXTRA_MIN, minValue)
                    putInt(EXTRA_MAX, maxValue)
                    putInt(EXTRA_DEFAULT, defaultValue)
                }
            }
        }
    }

    val title by lazy {
        arguments?.getString(EXTRA_TITLE) ?: ""
    }
    private val minValue by lazy {
        // Falls back to 0 only when there are no arguments; a missing key also reads as 0 through
        // Bundle.getInt.
        arguments?.getInt(EXTRA_MIN) ?: 0
    }
    private val maxValue by lazy {
        // Throws NullPointerException when the fragment has no arguments, so the dialog must be
        // built through create.
        arguments?.getInt(EXTRA_MAX)!!
    }
    private val defaultValue by lazy {
        arguments?.getInt(EXTRA_DEFAULT)!!
    }

    private var onSelectedListener: ((Int) -> Unit)? = null
    private var formatter: ((Int) -> String)? = null
    private var binding: InputNumberDialogBinding? = null
    private val requireBinding
        get() = checkNotNull(binding)

    private val adapter by lazy {
        ChoiceAdapter()
    }

    fun setFormatter(formatter: ((Int) -> String)?) {
        this.formatter = formatter
    }

    fun setOnSelectedListener(onSelectedListener: ((Int) -> Unit)?) {
        this.onSelectedListener = onSelectedListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomAlertDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InputNumberDialogBinding.inflate(
            inflater,
            container,
            false
        )
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onResume() {
        super.onResume()
        withScreenSize { width, height ->
            dialog?.window?.setLayout(
                (width * 0.9f).toInt(),
                (height * 0.6f).toInt()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.apply {
            title.text = this@NumberPickerDialogFragment.title
            numberPicker.minValue = this@NumberPickerDialogFragment.minValue
            numberPicker.maxValue = this@NumberPickerDialogFragment.maxValue
            numberPicker.setFormatter(::formatValue)
            // The start value is assigned after minValue and maxValue, so the picker already has
            // its range when the value is set.
            numberPicker.value = this@NumberPickerDialogFragment.defaultValue
            save.setOnClickListener(::onConfirmClick)
        }
    }

    private fun formatValue(value: Int): String {
        // Uses the caller's formatter when one is set, otherwise the plain number, so 7 shows as
        // "7". The field is read on each call, so a later setFormatter affects values drawn
        // afterwards.
        return formatter?.invoke(value) ?: value.toString()
    }

    private fun onConfirmClick(view: View) {
        // Passes the value showing when save is tapped, then closes the dialog; with no listener,
        // the tap only closes it.
        onSelectedListener?.invoke(requireBinding.numberPicker.value)
        dismiss()
    }
}
