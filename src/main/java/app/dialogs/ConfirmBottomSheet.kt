/*
 * Shows a non-cancelable confirmation popup whose title, description, images and up to three
 * buttons are set through chained setters before it is shown. The setters only store values in
 * fields. When the view is created, each stored value reveals its view and fills it, and anything
 * left unset keeps the layout's default visibility. Every button calls the matching ActionListener
 * method and then dismisses the popup. The values live only in plain fields, so they must be set
 * before the fragment creates its view.
 */
package app.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.binding.PopupDialogBinding
import app.ext.setOnClickListenerDebounce
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import crash.CrashReporter

class ConfirmBottomSheet : DialogFragment() {
    private var titleRes: Int? = null
    private var title: String? = null
    private var description: String? = null
    private var descriptionRes: Int? = null
    private var confirmText: String? = null
    private var confirmTextRes: Int? = null
    private var dismissTextRes: Int? = null
    private var closeTextRes: Int? = null
    private var imageRes: Int? = null
    private var image2Res: Int? = null
    private var listener: ActionListener? = null
    private var binding: PopupDialogBinding? = null
    /**
     * Non-null access to the binding; it is valid only between onCreateView and onDestroyView, and
     * throws outside that window.
     */
    private val getBinding get() = binding!!


    /**
     * Always reports false, so the dialog ignores back presses and outside touches;
     * setCancelable(false) in onCreateView matches this.
     */
    override fun isCancelable(): Boolean {
        return false
    }

    interface ActionListener {
        fun onConfirm()
        fun onDismiss()
        fun onClose()
    }

    fun setActionListener(actionListener: ActionListener): ConfirmBottomSheet {
        listener = actionListener
        return this
    }

    fun setConfirmText(confirmText: String): ConfirmBottomSheet {
        this.confirmText = confirmText
        return this
    }

    fun setConfirmTextRes(confirmTextRes: Int): ConfirmBottomSheet {
        this.confirmTextRes = confirmTextRes
        return this
    }

    fun setDismissTextRes(dismissTextRes: Int): ConfirmBottomSheet {
        this.dismissTextRes = dismissTextRes
        return this
    }

    fun setDescriptionRes(descriptionRes: Int): ConfirmBottomSheet {
        this.descriptionRes = descriptionRes
        return this
    }

    fun setCloseTextRes(closeTextRes: Int): ConfirmBottomSheet {
        this.closeTextRes = closeTextRes
        return this
    }

    fun setImageRes(imageRes: Int): ConfirmBottomSheet {
        this.imageRes = imageRes
        return this
    }

    /**
     * Runs for the neutral button: notifies onClose before dismissing, so the listener still sees
     * the fragment attached.
     */
    private fun handleClose(view: View) {
        listener?.onClose()
        dismiss()
    }

    fun setDescription(description: String): ConfirmBottomSheet {
        this.description = description
        return this
    }

    fun setTitle(title: String): ConfirmBottomSheet {
        this.title = title
        return this
    }

    fun setTitleRes(titleRes: Int): ConfirmBottomSheet {
        this.titleRes = titleRes
        return this
    }

    fun setImage2Res(image2Res: Int): ConfirmBottomSheet {
        this.image2Res = image2Res
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injects this fragment through the application's component, even though no injected
        // fields are declared here.
        GaltetroApplication.getInstance().appComponent().inject(this)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PopupDialogBinding.inflate(inflater, container, false)
        val view = getBinding.root
        // Clears the window background so only the inflated layout's own background shows; the
        // null-safe calls skip this when no dialog or window exists yet.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setWindowAnimations(R.style.PopupAnimation)
        setCancelable(false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each text slot has a resource form and a string form. The string block runs second, so
        // it wins when both are set: with setTitleRes and setTitle("Hi"), the title shows "Hi".
        titleRes?.let {
            getBinding.titleText.visibility = View.VISIBLE
            getBinding.titleText.text = getString(it)
        }
        title?.let {
            getBinding.titleText.visibility = View.VISIBLE
            getBinding.titleText.text = it
        }
        descriptionRes?.let {
            getBinding.descriptionText.visibility = View.VISIBLE
            getBinding.descriptionText.text = getString(it)
        }
        description?.let {
            getBinding.descriptionText.visibility = View.VISIBLE
            getBinding.descriptionText.text = it
        }
        imageRes?.let {
            getBinding.icon.visibility = View.VISIBLE
            getBinding.icon.setImageResource(it)
        }
        image2Res?.let {
            getBinding.image.visibility = View.VISIBLE
            getBinding.image.setImageResource(it)
        }
        // Buttons reveal themselves only when given text; confirm has both a resource and a string
        // setter, while dismiss and neutral take resources only.
        confirmTextRes?.let {
            getBinding.confirmButton.visibility = View.VISIBLE
            getBinding.confirmButton.text = getString(it)
        }
        confirmText?.let {
            getBinding.confirmButton.visibility = View.VISIBLE
            getBinding.confirmButton.text = it
        }
        dismissTextRes?.let {
            getBinding.dismissButton.visibility = View.VISIBLE
            getBinding.dismissButton.text = getString(it)
        }
        closeTextRes?.let {
            getBinding.neutralButton.visibility = View.VISIBLE
            getBinding.neutralButton.text = getString(it)
        }
        // The confirm and dismiss buttons use the debounced listener, so rapid repeat taps do not
        // fire the callback several times; the listener is optional, and the dialog dismisses
        // either way.
        getBinding.confirmButton.setOnClickListenerDebounce {
            listener?.onConfirm()
            dismiss()
        }
        getBinding.dismissButton.setOnClickListenerDebounce {
            listener?.onDismiss()
            dismiss()
        }

        getBinding.neutralButton.setOnClickListener {
            handleClose(it)
        }
    }

    /**
     * Adds the fragment with a synchronous commitNow instead of the default show path. An
     * IllegalStateException, such as one from committing after the host saved its state, is caught
     * and reported with the tag (empty when null) instead of crashing, so the dialog is simply not
     * shown.
     */
    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitNow()
        } catch (e: IllegalStateException) {
            CrashReporter.setCustomKey("Fragment Tag", tag ?: "")
            CrashReporter.logException(e)
        }
    }

}
