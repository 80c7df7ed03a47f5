package dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.galtetro.app.util.createTextAlertDialog
import logging.Logger

/**
 * Builder class to create generic alerts dialog.
 * The creation function is [create].
 *
 */
data class DialogBuilder(
        private val context: Context,
        private var title: String? = null,
        private var style: Int? = null,
        private var message: String? = null,
        private var okButtonCallback: ((DialogInterface) -> Unit)? = null,
        private var cancelButtonCallback: ((DialogInterface) -> Unit)? = null,
        private var neutralButtonCallback: ((DialogInterface) -> Unit)? = null,
        private var okButtonText: String? = null,
        private var cancelButtonText: String? = null,
        private var neutralButtonText: String? = null,
        private var onDismissCallback: (() -> Unit)? = null,
        private var onCancelCallback: (() -> Unit)? = null,
        private var isCancelable: Boolean = false
) {
    /**
     * Creates an empty builder for the given [context].
     */
    constructor(context: Context) : this(context, null, null, null, null, null, null, null, null)

    /**
     * The field is read at dismiss time, not at create time, so setOnDismissCallback called after
     * create still changes a dialog already built.
     */
    private fun onDismiss(dialogInterface: DialogInterface) {
        onDismissCallback?.invoke()
    }

    private fun onCancel(dialogInterface: DialogInterface) {
        onCancelCallback?.invoke()
    }

    /**
     * Builds a new dialog with the parameters defined in the builder.
     * @return a new dialog that can be shown
     */
    fun create(): AlertDialog {
        // As a data class, toString prints every constructor property, context and callbacks
        // included, so this line logs the full title and message.
        Logger.log("Build a new dialog generic with this parameters $this")
        // Unset texts are passed as empty strings and an unset style as 0. No null text or style
        // ever reaches createTextAlertDialog.
        return context.createTextAlertDialog(
            title ?: "",
            message ?: "",
            okButtonCallback,
            cancelButtonCallback,
            neutralButtonCallback,
            okButtonText ?: "",
            cancelButtonText ?: "",
            neutralButtonText ?: "",
            style ?: 0
        ).apply {
            // isCancelable defaults to false, so the back key does not cancel the dialog unless
            // setCancelable(true) was called.
            setCancelable(isCancelable)
            // These are set after createTextAlertDialog returns, so they replace any dismiss or
            // cancel listener it installed.
            setOnDismissListener { dialogInterface -> onDismiss(dialogInterface) }
            // A cancel also dismisses the dialog, so a cancelled dialog runs onCancelCallback and
            // then onDismissCallback.
            setOnCancelListener { dialogInterface -> onCancel(dialogInterface) }
        }
    }

    /**
     * Defines the title using the string resource id in [title].
     * @return the builder itself
     */
    fun setTitle(title: Int) = apply { this.title = context.getString(title) }

    /**
     * Defines the title using the string in [title].
     * @return the builder itself
     */
    fun setTitle(title: String) = apply { this.title = title }

    /**
     * Defines the message using the string resource id in [message].
     * @return the builder itself
     */
    fun setMessage(message: Int) = apply { this.message = context.getString(message) }

    /**
     * Defines the message using the string in [message].
     * @return the builder itself
     */
    fun setMessage(message: String) = apply { this.message = message }

    /**
     * Defines the text of the ok button using the string resource id in [okButtonText].
     * @return the builder itself
     */
    fun setOkButtonText(okButtonText: Int) = apply { this.okButtonText = context.getString(okButtonText) }

    /**
     * Defines the text of the ok button using the string in [okButtonText].
     * @return the builder itself
     */
    fun setOkButtonText(okButtonText: String) = apply { this.okButtonText = okButtonText }

    /**
     * Defines the text of the cancel button using the string resource id in [cancelButtonText].
     * @return the builder itself
     */
    fun setCancelButtonText(cancelButtonText: Int) = apply { this.cancelButtonText = context.getString(cancelButtonText) }

    /**
     * Defines the text of the neutral button using the string resource id in [neutralButtonText].
     * @return the builder itself
     */
    fun setNeutralButtonText(neutralButtonText: Int) = apply { this.neutralButtonText = context.getString(neutralButtonText) }

    /**
     * Defines what the system has to do when the ok button is pressed.
     * @return the builder itself
     */
    fun setOkButtonCallback(okButtonCallback: ((dialogInterface: DialogInterface) -> Unit)?) = apply { this.okButtonCallback = okButtonCallback }

    /**
     * Defines what the system has to do when the cancel button is pressed.
     * @return the builder itself
     */
    fun setCancelButtonCallback(cancelButtonCallback: ((dialogInterface: DialogInterface) -> Unit)?) = apply { this.cancelButtonCallback = cancelButtonCallback }

    /**
     * Defines what the system has to do when the neutral button is pressed.
     * @return the builder itself
     */
    fun setNeutralButtonCallback(neutralButtonCallback: ((dialogInterface: DialogInterface) -> Unit)?) = apply { this.neutralButtonCallback = neutralButtonCallback }

    /**
     * Defines the style of the dialog.
     * @return the builder itself
     */
    fun setStyle(style: Int) = apply { this.style = style }

    /**
     * Defines what the system has to do when the dialog is dismissed.
     * @return the builder itself
     */
    fun setOnDismissCallback(onDismissCallback: (() -> Unit)?) = apply { this.onDismissCallback = onDismissCallback }

    /**
     * Defines whether the dialog can be cancelled.
     * @return the builder itself
     */
    fun setCancelable(cancelable: Boolean) = apply {
        this.isCancelable = cancelable
    }
}
