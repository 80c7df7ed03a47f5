package com.galtetro.app.util.ext

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.WindowManager
import android.widget.SimpleAdapter
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.ext.getAttrColor
import torvenor.bajoca.lib.showKeyboard
import com.galtetro.app.util.ext.DialogUtils.Behaviour
import kotlin.jvm.internal.Ref
import logging.Logger

/**
 * Default line spacing multiplier for the dialog message.
 */
const val defaultSpacing: Float = 1.0F

/**
 * Creates and shows a dialog with the specified configuration.
 *
 * @param themeResId The theme resource ID to apply, keep 0 to use the default theme.
 * @param titleRes The dialog title string resource ID.
 * @param message The dialog message. Keep blank if you do not want to display a message.
 * @param positiveRes The positive button string resource ID. Keep 0 if you do not want to display it.
 * @param negativeRes The negative button string resource ID. Keep 0 if you do not want to display it.
 * @param neutralRes The neutral button string resource ID. Keep 0 if you do not want to display it.
 * @param positiveColor The color attribute of the positive button. Keep 0 if you do not want to change color.
 * @param negativeColor The color attribute of the negative button. Keep 0 if you do not want to change color.
 * @param titleColor The color attribute of the title. Keep 0 if you do not want to change color.
 * @param messageColor The color attribute of the message. Keep 0 if you do not want to change color.
 * @param customFont The custom font family for the title and the message.
 * @param backgroundRes The background resource ID. Keep 0 to use the default background.
 * @param view The dialog view.
 * @param dismissOnAction TRUE if you want to dismiss the dialog when a button is clicked, FALSE otherwise.
 * @param withKeyboard TRUE if you want to display the keyboard on dialog show, FALSE otherwise.
 * @param cancelable TRUE if you want the dialog to be cancelable, FALSE otherwise.
 * @param positiveAction The positive button click listener.
 * @param negativeAction The negative button click listener.
 * @param neutralAction The neutral button click listener.
 * @param onCancelAction The cancel listener.
 * @param lineSpacingMultiplier Message line spacing multiplier.
 * @param behaviour What to do when another dialog is already being shown.
 * @param onItemClick The listener for the click on an item.
 * @param adapter A SimpleAdapter that provides the list items.
 */
fun Context.createDialog(
    themeResId: Int = 0,
    @StringRes titleRes: Int = 0,
    message: String = "",
    @StringRes positiveRes: Int = 0,
    @StringRes negativeRes: Int = 0,
    @StringRes neutralRes: Int = 0,
    @AttrRes positiveColor: Int = 0,
    @AttrRes negativeColor: Int = 0,
    @AttrRes titleColor: Int = 0,
    @AttrRes messageColor: Int = 0,
    customFont: String = "",
    @DrawableRes backgroundRes: Int = 0,
    view: View? = null,
    dismissOnAction: Boolean = true,
    withKeyboard: Boolean = false,
    cancelable: Boolean = true,
    positiveAction: ((DialogInterface) -> Unit)? = null,
    negativeAction: ((DialogInterface) -> Unit)? = null,
    neutralAction: ((DialogInterface) -> Unit)? = null,
    onCancelAction: ((DialogInterface) -> Unit)? = null,
    lineSpacingMultiplier: Float = defaultSpacing,
    behaviour: Behaviour = Behaviour.ALLOW_MULTIPLE_DIALOGS,
    onItemClick: ((DialogInterface, Int) -> Unit)? = null,
    adapter: SimpleAdapter? = null
) = createAndShowDialog(
    this,
    AlertDialog.Builder(this, themeResId),
    getStringSafely(this, titleRes),
    message,
    getStringSafely(this, positiveRes),
    getStringSafely(this, negativeRes),
    getStringSafely(this, neutralRes),
    positiveColor,
    negativeColor,
    titleColor,
    messageColor,
    customFont,
    view,
    dismissOnAction,
    withKeyboard,
    cancelable,
    positiveAction,
    negativeAction,
    neutralAction,
    onCancelAction,
    behaviour,
    backgroundRes,
    lineSpacingMultiplier,
    onItemClick = onItemClick,
    adapter = adapter
)

/**
 * Takes literal strings instead of resource IDs, and is the only entry point that forwards
 * neutralColor.
 */
fun Context.createDialogWithButtons(
    themeResId: Int = 0,
    title: String = "",
    message: String = "",
    okButton: String = "",
    cancelButton: String = "",
    neutralButton: String = "",
    @AttrRes positiveColor: Int = 0,
    @AttrRes negativeColor: Int = 0,
    @AttrRes neutralColor: Int = 0,
    @AttrRes titleColor: Int = 0,
    @AttrRes messageColor: Int = 0,
    customFont: String = "",
    @DrawableRes backgroundRes: Int = 0,
    view: View? = null,
    dismissOnAction: Boolean = true,
    withKeyboard: Boolean = false,
    cancelable: Boolean = true,
    positiveAction: ((DialogInterface) -> Unit)? = null,
    negativeAction: ((DialogInterface) -> Unit)? = null,
    neutralAction: ((DialogInterface) -> Unit)? = null,
    onCancelAction: ((DialogInterface) -> Unit)? = null,
    lineSpacingMultiplier: Float = defaultSpacing,
    behaviour: Behaviour = Behaviour.ALLOW_MULTIPLE_DIALOGS,
    onItemClick: ((DialogInterface, Int) -> Unit)? = null,
    adapter: SimpleAdapter? = null
) = createAndShowDialog(
    this,
    AlertDialog.Builder(this, themeResId),
    title,
    message,
    okButton,
    cancelButton,
    neutralButton,
    positiveColor,
    negativeColor,
    titleColor,
    messageColor,
    customFont,
    view,
    dismissOnAction,
    withKeyboard,
    cancelable,
    positiveAction,
    negativeAction,
    neutralAction,
    onCancelAction,
    behaviour,
    backgroundRes,
    lineSpacingMultiplier,
    onItemClick = onItemClick,
    adapter = adapter,
    neutralColor = neutralColor
)

/**
 * A resource ID of 0 or an unknown ID throws. It yields "" here, which omits the title or button.
 */
private fun getStringSafely(context: Context, res: Int): String = try {
    context.getString(res)
} catch (e: Exception) {
    ""
}

/**
 * rightButtonTitle is the positive button and leftButtonTitle is the negative one. An empty title
 * omits that element, while the message is omitted only when blank.
 */
private fun createAndShowDialog(
    context: Context,
    dialogBuilder: AlertDialog.Builder,
    title: String,
    message: String,
    rightButtonTitle: String,
    leftButtonTitle: String,
    neutralButtonTitle: String,
    @AttrRes positiveColor: Int = 0,
    @AttrRes negativeColor: Int = 0,
    titleColor: Int,
    messageColor: Int,
    customFont: String,
    view: View?,
    dismissOnAction: Boolean,
    withKeyboard: Boolean,
    cancelable: Boolean,
    positiveAction: ((DialogInterface) -> Unit)? = null,
    negativeAction: ((DialogInterface) -> Unit)? = null,
    neutralAction: ((DialogInterface) -> Unit)? = null,
    onCancelAction: ((DialogInterface) -> Unit)? = null,
    behaviour: Behaviour = Behaviour.ALLOW_MULTIPLE_DIALOGS,
    @DrawableRes backgroundRes: Int = 0,
    lineSpacingMultiplier: Float = defaultSpacing,
    singleChoiceItems: Array<String>? = null,
    checkedItem: Int = 0,
    onCheckedItem: ((Int) -> Unit)? = null,
    listRes: Int = 0,
    onItemClick: ((DialogInterface, Int) -> Unit)? = null,
    adapter: SimpleAdapter? = null,
    @AttrRes neutralColor: Int = 0
): AlertDialog {
    // currentDialog is cleared on dismiss, on cancel or here, and KEEP_PREVIOUS_IGNORE_NEW_DIALOG
    // returns it without building anything only while it is still showing.
    if (DialogUtils.currentDialog != null) {
        when (behaviour) {
            Behaviour.DISMISS_PREVIOUS_DIALOG -> {
                DialogUtils.currentDialog!!.dismiss()
                DialogUtils.currentDialog = null
            }
            Behaviour.KEEP_PREVIOUS_IGNORE_NEW_DIALOG -> {
                if (DialogUtils.currentDialog!!.isShowing) return DialogUtils.currentDialog!!
            }
            else -> {}
        }
    }

    // A title of only spaces is still set, unlike the message, which must be non-blank.
    if (title.isNotEmpty()) {
        val spannableTitle = SpannableStringBuilder(title)
        if (titleColor != 0) {
            spannableTitle.setSpan(
                ForegroundColorSpan(context.getAttrColor(titleColor)),
                0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // EXCLUSIVE_INCLUSIVE lets the font span grow over text appended at the end, while the
        // colour span does not.
        if (!customFont.isBlank()) {
            spannableTitle.setSpan(
                TypefaceSpan(customFont),
                0, title.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        dialogBuilder.setTitle(spannableTitle)
    }

    if (!message.isBlank()) {
        val spannableMessage = SpannableStringBuilder(message)
        if (messageColor != 0) {
            spannableMessage.setSpan(
                ForegroundColorSpan(context.getAttrColor(messageColor)),
                0, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (!customFont.isBlank()) {
            spannableMessage.setSpan(
                TypefaceSpan(customFont),
                0, message.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        // Only the first link found in the message becomes clickable
        val regex = Regex("\\b(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]")
        // The match range end is inclusive, so the exclusive span end is last + 1. For example, a
        // URL at 6..24 gets a span from 6 to 25.
        val matchResult = regex.find(spannableMessage)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(matchResult?.value))
                try {
                    context.startActivity(i)
                } catch (e: Exception) {
                    Logger.e(e, "it wasn't possible to open the link from the dialog message")
                }
            }
        }
        // The span object is always built but is attached only when a URL matched.
        if (matchResult != null) {
            spannableMessage.setSpan(
                clickableSpan,
                matchResult.range.first, matchResult.range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        dialogBuilder.setMessage(spannableMessage)
    }

    if (leftButtonTitle.isNotEmpty()) {
        // These empty listeners only make the builder create the button. The real handlers are set
        // in the show listener and replace this auto-dismissing path, so dismissOnAction alone
        // decides dismissal.
        dialogBuilder.setNegativeButton(leftButtonTitle) { _, _ -> /* Dialog button listener will override this listener when dialog is shown. */ }
    }

    if (rightButtonTitle.isNotEmpty()) {
        dialogBuilder.setPositiveButton(rightButtonTitle) { _, _ -> /* Dialog button listener will override this listener when dialog is shown. */ }
    }

    if (neutralButtonTitle.isNotEmpty()) {
        dialogBuilder.setNeutralButton(neutralButtonTitle) { _, _ -> /* Dialog button listener will override this listener when dialog is shown. */ }
    }

    dialogBuilder.setCancelable(cancelable)

    // The selection is mutable and captured by the item and positive-button lambdas. It starts at
    // checkedItem, so confirming without tapping reports checkedItem.
    val selectedPosition = Ref.IntRef()
    selectedPosition.element = checkedItem

    val click = onItemClick?.let { listener -> DialogInterface.OnClickListener { dialog, which -> listener(dialog, which) } }

    when {
        // singleChoiceItems wins over listRes.
        singleChoiceItems != null ->
            dialogBuilder.setSingleChoiceItems(singleChoiceItems, checkedItem) { _, which -> selectedPosition.element = which }
        listRes != 0 ->
            dialogBuilder.setItems(listRes, click)
    }

    // The adapter is applied last, so its click listener replaces any set by the list branches
    // above.
    adapter?.let { dialogBuilder.setAdapter(it,click) }

    view?.let { dialogBuilder.setView(it) }

    val newDialog = dialogBuilder.create()
    newDialog.setOnDismissListener { if (DialogUtils.currentDialog === newDialog) DialogUtils.currentDialog = null }
    // Buttons and the message view exist only once the dialog is shown, so colours and click
    // handlers are set here.
    newDialog.setOnShowListener { _ ->
        if (negativeColor != 0) {
            newDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(context.getAttrColor(negativeColor))
        }
        if (positiveColor != 0) {
            newDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(context.getAttrColor(positiveColor))
        }
        if (neutralColor != 0) {
            newDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                .setTextColor(context.getAttrColor(neutralColor))
        }
        // Without LinkMovementMethod the ClickableSpan ignores taps. A whitespace-only message is
        // never set, so the view lookup yields null and ?. skips it.
        if (message.isNotEmpty()) {
            val messageText = newDialog.findViewById<TextView>(android.R.id.message)
            messageText?.movementMethod = LinkMovementMethod.getInstance()
        }
        newDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            if (negativeAction != null) {
                negativeAction(newDialog)
            }
            if (dismissOnAction) newDialog.dismiss()
        }
        newDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            when {
                // onCheckedItem takes precedence over positiveAction. When both are set,
                // positiveAction is never called.
                onCheckedItem != null -> onCheckedItem(selectedPosition.element)
                positiveAction != null -> positiveAction(newDialog)
            }
            if (dismissOnAction) newDialog.dismiss()
        }
        newDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
            neutralAction?.invoke(newDialog)
            if (dismissOnAction) newDialog.dismiss()
        }

        // Cancelling clears the tracked dialog before the caller's listener runs.
        newDialog.setOnCancelListener {
            DialogUtils.currentDialog = null
            onCancelAction?.invoke(it)
        }

        if (withKeyboard) {
            context.showKeyboard()
        }
    }
    // show() throws BadTokenException when the host window is gone. The error is only logged, and
    // the dialog is returned without being tracked.
    try {
        newDialog.show()
    } catch(e: WindowManager.BadTokenException) {
        Logger.e(e, "it wasn't possible to show the dialog because activity or fragment wasn't alive at the moment to show")
        return newDialog
    }
    // The message TextView exists only after show(). Extra spacing is 0, so only the multiplier
    // applies: 1.0 leaves the default.
    val messageText = newDialog.findViewById<TextView>(android.R.id.message)
    messageText?.setLineSpacing(0f, lineSpacingMultiplier)
    // Clearing the window background to transparent leaves only backgroundRes visible behind the
    // content.
    if (backgroundRes != 0) {
        newDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        newDialog.window?.decorView?.rootView?.setBackgroundResource(backgroundRes)
    }

    // This dialog becomes the one the next call's behaviour check sees.
    DialogUtils.currentDialog = newDialog
    return newDialog
}
