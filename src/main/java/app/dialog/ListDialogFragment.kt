/*
 * Shows a titled dialog with a ChoiceAdapter radio list and a save button. Callers chain create,
 * setItems, setText and setClickListener before showing it. The items go into the lazily made
 * adapter, the button label and callback are kept in fields, and only the title goes in the
 * arguments bundle. The callback gets no arguments, so the caller reads the selection from the
 * isSelected flags the adapter writes on its own PlayableItem objects. Tapping save runs the
 * callback and then dismisses the dialog.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.galtetro.app.R
import app.binding.DialogListBinding
import app.ext.withContext
import app.ext.withScreenSize
import playable.PlayableItem

class ListDialogFragment : DialogFragment() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        fun create(title: String): ListDialogFragment {
            return ListDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TITLE, title)
                }
            }
        }
    }

    val title by lazy {
        arguments?.getString(EXTRA_TITLE) ?: ""
    }

    private val items: MutableList<PlayableItem> = mutableListOf()
    var clickListener: (() -> Unit)? = null
        private set
    val adapter by lazy {
        ChoiceAdapter()
    }
    /**
     * Optional label for the save button; while it is null, the button shows the R.string.save
     * text.
     */
    private var text: String? = null
    private var binding: DialogListBinding? = null
    private val requireBinding
        get() = checkNotNull(binding)

    fun setClickListener(clickListener: () -> Unit) = this.apply {
        this.clickListener = clickListener
    }

    fun setText(text: String) = this.apply {
        this.text = text
    }

    fun setItems(items: List<PlayableItem>) = this.apply {
        this.adapter.setItems(items)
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
        binding = DialogListBinding.inflate(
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
        // The window becomes 90% of the supplied width and 60% of the height, so 1080 by 2400
        // gives 972 by 1440.
        withScreenSize { width, height ->
            dialog?.window?.setLayout(
                (width * 0.9f).toInt(),
                (height * 0.6f).toInt()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withContext { context ->
            requireBinding.apply {
                tvTitle.text = title
                // clickListener is read at tap time, so a listener set after the view exists still
                // runs; if none is set, the tap only dismisses.
                tvSave.setOnClickListener {
                    clickListener?.invoke()
                    dismiss()
                }
                rvList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                rvList.adapter = adapter
            }
        }
        // The label is read from the text field only when the view is created, so setText must
        // come before that to take effect.
        requireBinding.tvSave.text = text ?: getString(R.string.save)
    }
}
