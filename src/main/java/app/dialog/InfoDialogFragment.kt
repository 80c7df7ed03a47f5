/*
 * Shows a titled dialog with an InfoAdapter list; picking a row closes the dialog and runs the
 * caller's callback. The caller builds it with create, then chains setItems and setClickListener
 * before showing it. Both calls go straight into the lazily made adapter, and only the title is
 * kept in the arguments bundle. The view binding exists from onCreateView to onDestroyView, and
 * onResume sizes the window each time the dialog resumes.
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

class InfoDialogFragment : DialogFragment() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        fun create(title: String): InfoDialogFragment {
            return InfoDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TITLE, title)
                }
            }
        }
    }

    /**
     * Empty when the fragment has no arguments or no title was stored.
     */
    val title by lazy {
        arguments?.getString(EXTRA_TITLE) ?: ""
    }

    val adapter by lazy {
        InfoAdapter()
    }
    private var binding: DialogListBinding? = null
    /**
     * Throws IllegalStateException when used outside the span from onCreateView to onDestroyView,
     * where binding is null.
     */
    private val requireBinding
        get() = checkNotNull(binding)

    /**
     * Wraps the callback so the dialog is dismissed before the caller's code runs.
     */
    fun setClickListener(onClick: () -> Unit) = this.apply {
        this.adapter.setClickListener {
            dismiss()
            onClick.invoke()
        }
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
        // Width is 90% of the width withScreenSize supplies, so 1080 becomes 972, and the height
        // follows the content.
        withScreenSize { width, _ ->
            dialog?.window?.setLayout(
                (width * 0.9f).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withContext { context ->
            requireBinding.apply {
                tvTitle.text = title
                rvList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                rvList.adapter = adapter
            }
        }
    }
}
