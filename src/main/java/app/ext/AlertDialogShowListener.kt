/*
 * Hands every value captured in the constructor, plus the dialog it was shown with, straight
 * through to a single configureDialogButtons call when the dialog appears. Nothing else is
 * computed or stored here, so the listener has to be built with all of its values before it is
 * registered as the dialog's show listener.
 */
package app.ext

import android.content.Context
import android.content.DialogInterface
import com.galtetro.app.util.ext.configureDialogButtons

/**
 * dialogStyle is a Ref.IntRef, a mutable int holder, so whatever its element holds at the moment
 * the dialog shows is what gets passed along, not the value it had when this listener was built.
 */
class AlertDialogShowListener(
    private val iconRes: Int,
    private val activity: androidx.appcompat.app.AlertDialog,
    private val context: Context,
    private val titleRes: Int,
    private val messageRes: Int,
    private val title: String?,
    private val cancelable: Boolean,
    private val positiveAction: (DialogInterface) -> Unit,
    private val dismissOnAction: Boolean,
    private val negativeAction: (DialogInterface) -> Unit,
    private val dialogStyle: kotlin.jvm.internal.Ref.IntRef,
    private val neutralAction: (DialogInterface) -> Unit,
    private val onDismissAction: (DialogInterface) -> Unit,
    private val onCancelAction: (DialogInterface) -> Unit
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        configureDialogButtons(
            iconRes = iconRes,
            activity = activity,
            context = context,
            titleRes = titleRes,
            messageRes = messageRes,
            title = title,
            cancelable = cancelable,
            positiveAction = positiveAction,
            dismissOnAction = dismissOnAction,
            negativeAction = negativeAction,
            dialogStyle = dialogStyle,
            neutralAction = neutralAction,
            onDismissAction = onDismissAction,
            onCancelAction = onCancelAction,
            dialogInterface = dialog
        )
    }
}
