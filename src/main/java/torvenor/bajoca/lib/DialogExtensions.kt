/*
 * Builds and shows AppCompat alert dialogs through several Context extension overloads that differ
 * in how text arrives (resource ids or literal strings) and in which settings they expose. The
 * overloads that take resource ids turn them into strings with getStringOrEmpty, and every
 * overload forwards to showDialogInternal, which does all the work. That function first checks the
 * shared DialogUtils.currentDialog reference according to the chosen Behaviour. It then configures
 * an AlertDialog.Builder, creates the dialog, attaches button handlers in its show listener, shows
 * it and stores it as the current dialog. Its listeners clear that reference again when the dialog
 * closes.
 */
package torvenor.bajoca.lib

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.widget.SimpleAdapter
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import torvenor.bajoca.lib.DialogUtils.Behaviour

/**
 * Overload for a dialog with no message: the title and button labels come from string resource
 * ids, and the content can only come from a custom view or an adapter. It has no message colour
 * parameter, and it never passes itemsRes, so the setItems branch is never taken from here.
 */
fun Context.showDialog(
    @StyleRes themeResId: Int = 0,
    @StringRes titleRes: Int = 0,
    @StringRes okRes: Int = 0,
    @StringRes cancelRes: Int = 0,
    @StringRes neutralRes: Int = 0,
    @ColorRes okColor: Int = 0,
    @ColorRes cancelColor: Int = 0,
    @ColorRes titleColor: Int = 0,
    customFont: String = "",
    @DrawableRes backgroundRes: Int = 0,
    view: View? = null,
    autoDismiss: Boolean = true,
    focusKeyboard: Boolean = false,
    cancelable: Boolean = true,
    okClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    cancelClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    neutralClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    onClose: ((dialogInterface: DialogInterface) -> Unit)? = null,
    lineSpacing: Float = 1f,
    multipleDialogsBehaviour: Behaviour = Behaviour.ALLOW_MULTIPLE_DIALOGS,
    onItemClick: ((DialogInterface, Int) -> Unit)? = null,
    adapter: SimpleAdapter? = null
): AlertDialog {

    // Any id left at 0 resolves to an empty string, which showDialogInternal treats as "omit this
    // title or button".
    return showDialogInternal(
        context = this,
        builder = AlertDialog.Builder(this, themeResId),
        title = getStringOrEmpty(this, titleRes),
        message = "",
        okButton = getStringOrEmpty(this, okRes),
        cancelButton = getStringOrEmpty(this, cancelRes),
        neutralButton = getStringOrEmpty(this, neutralRes),
        okColor = okColor,
        cancelColor = cancelColor,
        titleColor = titleColor,
        customFont = customFont,
        view = view,
        autoDismiss = autoDismiss,
        focusKeyboard = focusKeyboard,
        cancelable = cancelable,
        okClicked = okClicked,
        cancelClicked = cancelClicked,
        neutralClicked = neutralClicked,
        onClose = onClose,
        behaviour = multipleDialogsBehaviour,
        backgroundRes = backgroundRes,
        lineSpacing = lineSpacing,
        onItemClick = onItemClick,
        adapter = adapter
    )
}

/**
 * Resolves a string resource, turning any lookup failure into an empty string. Context.getString
 * throws Resources.NotFoundException for 0 or an unknown id, so an unset id quietly means "no
 * text" instead of crashing the caller.
 */
private fun getStringOrEmpty(context: Context, @StringRes res: Int): String {
    return try {
        context.getString(res)
    } catch (e: Exception) {
        ""
    }
}

/**
 * Shared implementation behind every public overload. An empty or zero argument means "leave the
 * builder's default", so each feature below is applied only when its argument is set. The order
 * matters: the builder is configured, then the dialog is created, then listeners are attached,
 * then it is shown, and the reference is stored only after all of that.
 */
private fun showDialogInternal(
    context: Context,
    builder: AlertDialog.Builder,
    title: String = "",
    message: String = "",
    okButton: String = "",
    cancelButton: String = "",
    neutralButton: String = "",
    @ColorRes okColor: Int = 0,
    @ColorRes cancelColor: Int = 0,
    @ColorRes titleColor: Int = 0,
    @ColorRes messageColor: Int = 0,
    customFont: String = "",
    view: View? = null,
    autoDismiss: Boolean = true,
    focusKeyboard: Boolean = false,
    cancelable: Boolean = true,
    okClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    cancelClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    neutralClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    onClose: ((dialogInterface: DialogInterface) -> Unit)? = null,
    behaviour: Behaviour = Behaviour.ALLOW_MULTIPLE_DIALOGS,
    @DrawableRes backgroundRes: Int = 0,
    lineSpacing: Float = 1f,
    options: Array<String>? = null,
    checkedItem: Int = 0,
    okClickedWithOptions: ((selectedOption: Int) -> Unit)? = null,
    /**
     * AlertDialog.Builder.setItems()
     *
     */
    @StringRes itemsRes: Int = 0,
    /**
     * Click listener for AlertDialog.Builder.setItems and AlertDialog.Builder.setAdapter
     *
     */
    onItemClick: ((DialogInterface, Int) -> Unit)? = null,
    adapter: SimpleAdapter? = null
): AlertDialog {
    // Runs only when an earlier dialog is still recorded. Under KEEP_PREVIOUS_IGNORE_NEW_DIALOG
    // the old dialog is returned as is, so none of this call's arguments or callbacks take effect.
    DialogUtils.currentDialog?.let {
        when (behaviour) {
            Behaviour.KEEP_PREVIOUS_IGNORE_NEW_DIALOG -> return it
            Behaviour.DISMISS_PREVIOUS_DIALOG -> {
                // The old reference is cleared right after dismiss(), so the slot is empty until
                // the new dialog is stored at the end.
                it.dismiss()
                DialogUtils.currentDialog = null
            }
            // The existing reference is left alone here and is overwritten by the new dialog once
            // it is shown.
            Behaviour.ALLOW_MULTIPLE_DIALOGS -> Unit
        }
    }

    // The title uses isNotEmpty while the message uses isNotBlank. A title of "  " is still set,
    // but a message of "  " is skipped.
    if (title.isNotEmpty()) {
        val sBuilder = SpannableStringBuilder(title)

        // A colour of 0 keeps the theme colour. Otherwise ContextCompat.getColor resolves the
        // colour resource and the span covers the whole title, from 0 to title.length.
        if (titleColor != 0) {
            sBuilder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, titleColor)),
                0,
                title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // TypefaceSpan with a String takes a font family name, such as "monospace". The same
        // family is applied to both the title and the message.
        if (customFont.isNotBlank()) {
            sBuilder.setSpan(
                TypefaceSpan(customFont),
                0,
                title.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        builder.setTitle(sBuilder)
    }

    if (message.isNotBlank()) {
        val sBuilder = SpannableStringBuilder(message)

        // The message follows the same rules as the title: 0 keeps the theme colour, and the span
        // covers the whole text.
        if (messageColor != 0) {
            sBuilder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, messageColor)),
                0,
                message.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        if (customFont.isNotBlank()) {
            sBuilder.setSpan(
                TypefaceSpan(customFont),
                0,
                message.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        builder.setMessage(sBuilder)
    }

    // Buttons are registered with empty listeners only so that they appear. Their real handlers
    // are attached in the show listener, which replaces AlertDialog's built-in handler that
    // dismisses on every click, and that lets autoDismiss = false keep the dialog open.
    if (cancelButton.isNotEmpty()) {
        builder.setNegativeButton(cancelButton) { _, _ -> }
    }

    if (okButton.isNotEmpty()) {
        builder.setPositiveButton(okButton) { _, _ -> }
    }

    if (neutralButton.isNotEmpty()) {
        builder.setNeutralButton(neutralButton) { _, _ -> }
    }

    // With false, the back key and outside touches cannot close the dialog, so the cancel listener
    // below never fires.
    builder.setCancelable(cancelable)

    // Holds the single-choice selection for the positive button. It starts at checkedItem, so
    // pressing OK without touching the list reports the preset index. With options A, B, C and
    // checkedItem 1, tapping C sets selected to 2, and OK calls okClickedWithOptions(2).
    var selected = checkedItem
    // Wraps onItemClick in a platform listener. When there is no callback the listener is null, so
    // list taps have no handler of their own.
    val clickListener = if (onItemClick != null) {
        DialogInterface.OnClickListener { dialogInterface, which ->
            onItemClick(dialogInterface, which)
        }
    } else {
        null
    }


    // A single-choice options array takes precedence, and itemsRes is used only when options is
    // null. Choosing a single-choice row only updates selected and does not call onItemClick.
    if (options != null) {
        builder.setSingleChoiceItems(options, checkedItem) { _, which ->
            selected = which
        }
    } else if (itemsRes != 0) {
        builder.setItems(itemsRes, clickListener)
    }

    // The adapter is applied independently of the branches above and shares the same item click
    // listener.
    if (adapter != null) {
        builder.setAdapter(adapter, clickListener)
    }

    if (view != null) {
        builder.setView(view)
    }

    // create() comes before show() so that the dismiss and show listeners are in place before the
    // dialog first appears.
    val dialog = builder.create()
    // Any dismissal, including a button click, clears the stored reference if it still points here.
    dialog.setOnDismissListener {
        if (DialogUtils.currentDialog === dialog) {
            DialogUtils.currentDialog = null
        }
    }
    // Button views exist only once the dialog is shown, so colouring them and replacing their
    // click handlers has to happen here rather than on the builder.
    dialog.setOnShowListener {
        if (cancelColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(context, cancelColor))
        }

        if (okColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(context, okColor))
        }

        // Each replaced handler calls its callback with the dialog first and then dismisses only
        // when autoDismiss is true. With autoDismiss false, the callback owns closing the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setOnClickListener {
                cancelClicked?.invoke(dialog)
                if (autoDismiss) {
                    dialog.dismiss()
                }
            }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setOnClickListener {
                // When okClickedWithOptions is set, it receives the selected index and okClicked
                // is not called at all.
                if (okClickedWithOptions != null) {
                    okClickedWithOptions(selected)
                } else {
                    okClicked?.invoke(dialog)
                }

                if (autoDismiss) {
                    dialog.dismiss()
                }
            }

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            .setOnClickListener {
                neutralClicked?.invoke(dialog)
                if (autoDismiss) {
                    dialog.dismiss()
                }
            }

        // This fires only on cancel, such as the back key or an outside touch when cancelable.
        // dismiss() from a button does not reach it, so onClose does not run on button clicks.
        dialog.setOnCancelListener {
            DialogUtils.currentDialog = null
            onClose?.invoke(it)
        }

        // The keyboard is requested only after the dialog is visible, so a custom view that needs
        // input has a window to attach to.
        if (focusKeyboard) {
            context.showKeyboard()
        }


    }
    dialog.show()
    dialog.findViewById<TextView>(android.R.id.message)?.setLineSpacing(0f, lineSpacing)

    // The window background is made transparent so that only the given drawable shows. The
    // drawable is then set on the decor root view, which replaces the default dialog frame with
    // its shape and colour.
    if (backgroundRes != 0) {
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.decorView?.rootView?.setBackgroundResource(backgroundRes)
    }

    // Stored last, after the dialog is shown, so the next call's Behaviour check sees this dialog.
    // Under ALLOW_MULTIPLE_DIALOGS only the newest dialog is tracked.
    DialogUtils.currentDialog = dialog

    return dialog
}

/**
 * Overload for a list built from itemsRes, which is required. It accepts a literal message and
 * offers message colouring. It passes no custom view, never focuses the keyboard and fixes line
 * spacing at 1.
 */
@SuppressLint("ResourceType")
fun Context.showDialogWithItems(
    @StyleRes themeResId: Int = 0,
    @StringRes titleRes: Int = 0,
    message: String = "",
    @StringRes okRes: Int = 0,
    @StringRes cancelRes: Int = 0,
    @StringRes neutralRes: Int = 0,
    @ColorRes okColor: Int = 0,
    @ColorRes cancelColor: Int = 0,
    @ColorRes titleColor: Int = 0,
    @ColorRes messageColor: Int = 0,
    customFont: String = "",
    autoDismiss: Boolean = true,
    cancelable: Boolean = true,
    @DrawableRes backgroundRes: Int = 0,
    okClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    cancelClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    neutralClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    onClose: ((dialogInterface: DialogInterface) -> Unit)? = null,
    @StringRes itemsRes: Int,
    onItemClick: ((dialogInterface: DialogInterface, which: Int) -> Unit)? = null,
    multipleDialogsBehaviour: Behaviour = Behaviour.ALLOW_MULTIPLE_DIALOGS,
    adapter: SimpleAdapter? = null
): AlertDialog {

    return showDialogInternal(
        context = this,
        builder = AlertDialog.Builder(this, themeResId),
        title = getStringOrEmpty(this, titleRes),
        message = message,
        okButton = getStringOrEmpty(this, okRes),
        cancelButton = getStringOrEmpty(this, cancelRes),
        neutralButton = getStringOrEmpty(this, neutralRes),
        okColor = okColor,
        cancelColor = cancelColor,
        titleColor = titleColor,
        messageColor = messageColor,
        customFont = customFont,
        view = null,
        autoDismiss = autoDismiss,
        focusKeyboard = false,
        cancelable = cancelable,
        okClicked = okClicked,
        cancelClicked = cancelClicked,
        neutralClicked = neutralClicked,
        onClose = onClose,
        behaviour = multipleDialogsBehaviour,
        backgroundRes = backgroundRes,
        lineSpacing = 1f,
        onItemClick = onItemClick,
        itemsRes = itemsRes,
        adapter = adapter
    )
}

/**
 * Overload for a single-choice list: array supplies the rows, checkedItem the preset selection and
 * okListener the handler. okListener receives the chosen index when the positive button is
 * pressed. There is no okClicked parameter, and no message or custom view.
 */
fun Context.showDialogWithOptions(
    @StyleRes themeResId: Int = 0,
    @StringRes titleRes: Int,
    @StringRes okRes: Int,
    @StringRes cancelRes: Int = 0,
    @StringRes neutralRes: Int = 0,
    @ColorRes okColor: Int = 0,
    @ColorRes cancelColor: Int = 0,
    cancelClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    neutralClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    onClose: ((dialogInterface: DialogInterface) -> Unit)? = null,
    @ColorRes titleColor: Int = 0,
    customFont: String = "",
    autoDismiss: Boolean = true,
    cancelable: Boolean = true,
    @DrawableRes backgroundRes: Int = 0,
    array: Array<String>,
    checkedItem: Int,
    okListener: (selectedOption: Int) -> Unit,
    lineSpacing: Float = 1f,
    multipleDialogsBehaviour: Behaviour = Behaviour.ALLOW_MULTIPLE_DIALOGS,
    onItemClick: ((dialogInterface: DialogInterface, which: Int) -> Unit)? = null,
    adapter: SimpleAdapter? = null
): AlertDialog {
    // okListener is forwarded as okClickedWithOptions, which is what makes the positive button
    // report selected instead of the dialog.
    return showDialogInternal(
        context = this,
        builder = AlertDialog.Builder(this, themeResId),
        title = getStringOrEmpty(this, titleRes),
        okButton = getStringOrEmpty(this, okRes),
        cancelButton = getStringOrEmpty(this, cancelRes),
        neutralButton = getStringOrEmpty(this, neutralRes),
        okColor = okColor,
        cancelColor = cancelColor,
        titleColor = titleColor,
        customFont = customFont,
        autoDismiss = autoDismiss,
        cancelable = cancelable,
        cancelClicked = cancelClicked,
        neutralClicked = neutralClicked,
        onClose = onClose,
        behaviour = multipleDialogsBehaviour,
        backgroundRes = backgroundRes,
        options = array,
        checkedItem = checkedItem,
        okClickedWithOptions = okListener,
        lineSpacing = lineSpacing,
        onItemClick = onItemClick,
        adapter = adapter
    )
}

/**
 * Overload taking literal strings, which are used without any resource lookup. An empty string
 * omits that title, message or button, and a blank message is also omitted. There is no message
 * colour parameter.
 */
fun Context.showDialog(
    @StyleRes themeResId: Int = 0,
    title: String = "",
    message: String = "",
    okButton: String = "",
    cancelButton: String = "",
    neutralButton: String = "",
    @ColorRes okColor: Int = 0,
    @ColorRes cancelColor: Int = 0,
    @ColorRes titleColor: Int = 0,
    customFont: String = "",
    @DrawableRes backgroundRes: Int = 0,
    view: View? = null,
    autoDismiss: Boolean = true,
    focusKeyboard: Boolean = false,
    cancelable: Boolean = true,
    okClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    cancelClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    neutralClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    onClose: ((DialogInterface) -> Unit)? = null,
    lineSpacing: Float = 1f,
    multipleDialogsBehaviour: Behaviour = Behaviour.ALLOW_MULTIPLE_DIALOGS,
    onItemClick: ((dialogInterface: DialogInterface, which: Int) -> Unit)? = null,
    adapter: SimpleAdapter? = null
): AlertDialog {

    return showDialogInternal(
        context = this,
        builder = AlertDialog.Builder(this, themeResId),
        title = title,
        message = message,
        okButton = okButton,
        cancelButton = cancelButton,
        neutralButton = neutralButton,
        okColor = okColor,
        cancelColor = cancelColor,
        titleColor = titleColor,
        customFont = customFont,
        view = view,
        autoDismiss = autoDismiss,
        focusKeyboard = focusKeyboard,
        cancelable = cancelable,
        okClicked = okClicked,
        cancelClicked = cancelClicked,
        neutralClicked = neutralClicked,
        onClose = onClose,
        behaviour = multipleDialogsBehaviour,
        backgroundRes = backgroundRes,
        lineSpacing = lineSpacing,
        onItemClick = onItemClick,
        adapter = adapter
    )
}

/**
 * Overload where the title, message and button labels all come from string resource ids. It is the
 * only resource-id variant that can also set a message from a resource.
 */
fun Context.showDialog(
    @StyleRes themeResId: Int = 0,
    @StringRes titleRes: Int = 0,
    @StringRes messageRes: Int = 0,
    @StringRes okRes: Int = 0,
    @StringRes cancelRes: Int = 0,
    @StringRes neutralRes: Int = 0,
    @ColorRes okColor: Int = 0,
    @ColorRes cancelColor: Int = 0,
    @ColorRes titleColor: Int = 0,
    @ColorRes messageColor: Int = 0,
    customFont: String = "",
    @DrawableRes backgroundRes: Int = 0,
    view: View? = null,
    autoDismiss: Boolean = true,
    focusKeyboard: Boolean = false,
    cancelable: Boolean = true,
    okClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    cancelClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    neutralClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    onClose: ((dialogInterface: DialogInterface) -> Unit)? = null,
    lineSpacing: Float = 1f,
    multipleDialogsBehaviour: Behaviour = Behaviour.ALLOW_MULTIPLE_DIALOGS,
    onItemClick: ((dialogInterface: DialogInterface, which: Int) -> Unit)? = null,
    adapter: SimpleAdapter? = null
): AlertDialog {

    val builder = AlertDialog.Builder(this, themeResId)

    return showDialogInternal(
        context = this,
        builder = builder,
        title = getStringOrEmpty(this, titleRes),
        message = if (messageRes != 0) getStringOrEmpty(this, messageRes) else "",
        okButton = getStringOrEmpty(this, okRes),
        cancelButton = getStringOrEmpty(this, cancelRes),
        neutralButton = getStringOrEmpty(this, neutralRes),
        okColor = okColor,
        cancelColor = cancelColor,
        titleColor = titleColor,
        messageColor = messageColor,
        customFont = customFont,
        view = view,
        autoDismiss = autoDismiss,
        focusKeyboard = focusKeyboard,
        cancelable = cancelable,
        okClicked = okClicked,
        cancelClicked = cancelClicked,
        neutralClicked = neutralClicked,
        onClose = onClose,
        behaviour = multipleDialogsBehaviour,
        backgroundRes = backgroundRes,
        lineSpacing = lineSpacing,
        onItemClick = onItemClick,
        adapter = adapter
    )
}

/**
 * Overload mixing a resource-id title and button labels with a literal message string. A blank
 * message is dropped by showDialogInternal.
 */
fun Context.showDialog(
    @StyleRes themeResId: Int = 0,
    @StringRes titleRes: Int = 0,
    message: String = "",
    @StringRes okRes: Int = 0,
    @StringRes cancelRes: Int = 0,
    @StringRes neutralRes: Int = 0,
    @ColorRes okColor: Int = 0,
    @ColorRes cancelColor: Int = 0,
    @ColorRes titleColor: Int = 0,
    @ColorRes messageColor: Int = 0,
    customFont: String = "",
    @DrawableRes backgroundRes: Int = 0,
    view: View? = null,
    autoDismiss: Boolean = true,
    focusKeyboard: Boolean = false,
    cancelable: Boolean = true,
    okClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    cancelClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    neutralClicked: ((dialogInterface: DialogInterface) -> Unit)? = null,
    onClose: ((dialogInterface: DialogInterface) -> Unit)? = null,
    lineSpacing: Float = 1f,
    multipleDialogsBehaviour: Behaviour = Behaviour.ALLOW_MULTIPLE_DIALOGS,
    onItemClick: ((dialogInterface: DialogInterface, which: Int) -> Unit)? = null,
    adapter: SimpleAdapter? = null
): AlertDialog {

    return showDialogInternal(
        context = this,
        builder = AlertDialog.Builder(this, themeResId),
        title = getStringOrEmpty(this, titleRes),
        message = message,
        okButton = getStringOrEmpty(this, okRes),
        cancelButton = getStringOrEmpty(this, cancelRes),
        neutralButton = getStringOrEmpty(this, neutralRes),
        okColor = okColor,
        cancelColor = cancelColor,
        titleColor = titleColor,
        messageColor = messageColor,
        customFont = customFont,
        view = view,
        autoDismiss = autoDismiss,
        focusKeyboard = focusKeyboard,
        cancelable = cancelable,
        okClicked = okClicked,
        cancelClicked = cancelClicked,
        neutralClicked = neutralClicked,
        onClose = onClose,
        behaviour = multipleDialogsBehaviour,
        backgroundRes = backgroundRes,
        lineSpacing = lineSpacing,
        onItemClick = onItemClick,
        adapter = adapter
    )
}
