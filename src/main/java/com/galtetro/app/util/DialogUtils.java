/*
 * Each public method picks one of three shapes (a spinner, a caller's view, or a message) and
 * passes a Builder through the same steps: builder gives the styled Builder, positive, negative
 * and neutral attach buttons that call the matching DialogCallback method, and show creates and
 * displays it. Many public names lead to the same private helper with the same arguments, so they
 * all give the same dialog. Progress dialogs go through showProgress, and message dialogs without
 * a callback go through message. Question dialogs with an int message go through question, which
 * leaves the title out when titleRes is 0.
 */
package com.galtetro.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galtetro.app.R;

/**
 * Dialogs of the older screens (android.support AlertDialogs in the app's dialog style). Every
 * method builds the dialog, shows it and returns it, so a caller may keep it to dismiss it later
 * or change it (setCancelable...). Button taps reach the {@link DialogCallback} given, if any:
 * positive, negative and neutral; the dialog closes after each tap. The current screens use
 * {@link DialogFactory}, whose progress dialog this one matches.
 */
public final class DialogUtils {

    /**
     * Only static methods, so no instance is ever made.
     */
    private DialogUtils() {
    }

    // Progress dialogs: a spinner beside a message.

    public static AlertDialog showProgressDialog(Context context, int messageRes) {
        // The spinner has no buttons and no callback, so the caller must keep the returned dialog
        // and dismiss it when the work ends; the back key can also close it, since the Builder's
        // cancelable default is left as is.
        return showProgress(context, messageRes);
    }

    /**
     * Same dialog as showProgressDialog, under another name.
     */
    public static AlertDialog showLoadingDialog(Context context, int messageRes) {
        return showProgress(context, messageRes);
    }

    public static AlertDialog showLoading(Context context, int messageRes) {
        return showProgress(context, messageRes);
    }

    public static AlertDialog createProgressDialog(Context context, int messageRes) {
        return showProgress(context, messageRes);
    }

    /**
     * With an int argument this overload gives the progress dialog, not a message. For example,
     * showDialog(context, R.string.x) shows a spinner beside that text, while showDialog(context,
     * view) shows the view.
     */
    public static AlertDialog showDialog(Context context, int messageRes) {
        return showProgress(context, messageRes);
    }

    // Dialogs around a view the caller inflated.

    public static AlertDialog showDialog(Context context, View view) {
        // No buttons and no title, so only the view's own controls or the back key close it.
        return show(builder(context).setView(view));
    }

    public static AlertDialog showDialog(Context context, int titleRes, View view) {
        return show(builder(context).setTitle(titleRes).setView(view));
    }

    public static AlertDialog createDialog(Context context, int titleRes, View view, int positiveRes,
                                           int negativeRes, DialogCallback callback) {
        // Same dialog as showViewDialog called with the same six arguments.
        return showViewDialog(context, titleRes, view, positiveRes, negativeRes, callback);
    }

    public static AlertDialog showViewDialog(Context context, int titleRes, View view, int positiveRes,
                                             int negativeRes, DialogCallback callback) {
        // No 0 check is made on titleRes here, unlike question, so callers should pass a real
        // string resource.
        AlertDialog.Builder builder = builder(context).setTitle(titleRes).setView(view);
        // One callback serves both buttons; it learns which button was tapped only from which
        // method runs, onPositive or onNegative.
        positive(builder, positiveRes, callback);
        negative(builder, negativeRes, callback);
        return show(builder);
    }

    /** A view with one (positive) button. */
    public static AlertDialog showViewDialog(Context context, int titleRes, View view, int positiveRes,
                                             DialogCallback callback) {
        AlertDialog.Builder builder = builder(context).setTitle(titleRes).setView(view);
        positive(builder, positiveRes, callback);
        return show(builder);
    }

    public static AlertDialog createCustomViewDialog(Context context, int titleRes, View view, int negativeRes,
                                                     DialogCallback callback) {
        // The only button is the negative one, so a tap reaches onNegative, whose default falls
        // through to onCancel.
        AlertDialog.Builder builder = builder(context).setTitle(titleRes).setView(view);
        negative(builder, negativeRes, callback);
        return show(builder);
    }

    // Questions: a message with a positive and a negative button, with or without a title.

    public static AlertDialog createConfirmDialog(Context context, int messageRes, int positiveRes, int negativeRes,
                                                  DialogCallback callback) {
        // Passing 0 as titleRes makes question skip the title, so this overload shows a message
        // alone.
        return question(context, 0, messageRes, positiveRes, negativeRes, callback);
    }

    public static AlertDialog createConfirmDialog(Context context, int titleRes, int messageRes, int positiveRes,
                                                  int negativeRes, DialogCallback callback) {
        return question(context, titleRes, messageRes, positiveRes, negativeRes, callback);
    }

    public static AlertDialog buildConfirmDialog(Context context, int messageRes, int positiveRes, int negativeRes,
                                                 DialogCallback callback) {
        return question(context, 0, messageRes, positiveRes, negativeRes, callback);
    }

    public static AlertDialog showConfirmDialog(Context context, int messageRes, int positiveRes, int negativeRes,
                                                DialogCallback callback) {
        return question(context, 0, messageRes, positiveRes, negativeRes, callback);
    }

    public static AlertDialog showConfirmDialog(Context context, int titleRes, int messageRes, int positiveRes,
                                                int negativeRes, DialogCallback callback) {
        return question(context, titleRes, messageRes, positiveRes, negativeRes, callback);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, int positiveRes,
                                                int negativeRes, DialogCallback callback) {
        AlertDialog.Builder builder = builder(context).setMessage(message);
        // A null title is skipped, which plays the part of the 0 check in the int overloads.
        if (title != null) builder.setTitle(title);
        positive(builder, positiveRes, callback);
        negative(builder, negativeRes, callback);
        return show(builder);
    }

    public static AlertDialog createDialog(Context context, int titleRes, int messageRes, int positiveRes,
                                           int negativeRes, DialogCallback callback) {
        return question(context, titleRes, messageRes, positiveRes, negativeRes, callback);
    }

    public static AlertDialog showYesNoDialog(Context context, int titleRes, int messageRes, int yesRes,
                                              int noRes, DialogCallback callback) {
        return question(context, titleRes, messageRes, yesRes, noRes, callback);
    }

    public static AlertDialog showWarningDialog(Context context, int messageRes, int positiveRes, int negativeRes,
                                                DialogCallback callback) {
        return question(context, 0, messageRes, positiveRes, negativeRes, callback);
    }

    public static AlertDialog showChoiceDialog(Context context, int titleRes, int messageRes, int positiveRes,
                                               int negativeRes, int neutralRes, DialogCallback callback) {
        // All three buttons share the callback: positiveRes leads to onPositive, negativeRes to
        // onNegative and neutralRes to onNeutral.
        AlertDialog.Builder builder = builder(context).setTitle(titleRes).setMessage(messageRes);
        positive(builder, positiveRes, callback);
        negative(builder, negativeRes, callback);
        neutral(builder, neutralRes, callback);
        return show(builder);
    }

    /** An error with one button (retry) and a cancel. */
    public static AlertDialog showRetryDialog(Context context, int titleRes, int messageRes, int retryRes,
                                              DialogCallback callback) {
        // Retry is the positive button, so a callback that overrides only onClick still gets it
        // through the onPositive chain; the fixed cancel text leads to onNegative.
        return question(context, titleRes, messageRes, retryRes, R.string.cancel, callback);
    }

    /** A playback error: its message under the error title, with an OK button. */
    public static AlertDialog showErrorDialog(Context context, int messageRes, DialogCallback callback) {
        // Title and button text are fixed here; only the message and the callback vary.
        AlertDialog.Builder builder = builder(context).setTitle(R.string.error_dialog_title).setMessage(messageRes);
        positive(builder, R.string.ok, callback);
        return show(builder);
    }

    /**
     * Listening over mobile data while the user asked for Wi-Fi only: play anyway (positive), no
     * (negative) or open the settings (neutral), as {@link DialogFactory#showListenOnlyWifiDialog}.
     */
    public static AlertDialog showWifiDialog(Context context, DialogCallback callback) {
        // Yes (play over mobile data) leads to onPositive, no to onNegative, and the settings
        // button to onNeutral.
        return showChoiceDialog(context, R.string.dialog_listen_only_wifi_title, R.string.dialog_listen_only_wifi_body,
                R.string.dialog_button_yes, R.string.dialog_button_no, R.string.dialog_listen_only_wifi_go_settings,
                callback);
    }

    /** The same question when the next audios of the queue are to be loaded over mobile data. */
    public static AlertDialog showWifiPlaylistDialog(Context context, DialogCallback callback) {
        // Gives the very same dialog and texts as showWifiDialog.
        return showWifiDialog(context, callback);
    }

    public static AlertDialog showPlaylistDialog(Context context, DialogCallback callback) {
        // Also just showWifiDialog.
        return showWifiDialog(context, callback);
    }

    // Messages: one button.

    public static AlertDialog showMessage(Context context, String message, int buttonRes, DialogCallback callback) {
        // The message is a String, so text built at run time can be shown; buttonRes is the
        // positive button and may carry a callback.
        AlertDialog.Builder builder = builder(context).setMessage(message);
        positive(builder, buttonRes, callback);
        return show(builder);
    }

    public static AlertDialog showMessage(Context context, int messageRes, int buttonRes) {
        // No callback reaches the button, so tapping it only closes the dialog.
        return message(context, 0, messageRes, buttonRes);
    }

    public static AlertDialog showMessageDialog(Context context, String message, int buttonRes) {
        // A null callback, so the button only closes the dialog.
        return showMessage(context, message, buttonRes, null);
    }

    public static AlertDialog showMessageDialog(Context context, int messageRes, int buttonRes) {
        return message(context, 0, messageRes, buttonRes);
    }

    public static AlertDialog showMessageDialog(Context context, int titleRes, int messageRes, int buttonRes) {
        return message(context, titleRes, messageRes, buttonRes);
    }

    public static AlertDialog showInfoDialog(Context context, int messageRes, int buttonRes) {
        return message(context, 0, messageRes, buttonRes);
    }

    public static AlertDialog showInfoDialog(Context context, int titleRes, int messageRes, int buttonRes) {
        return message(context, titleRes, messageRes, buttonRes);
    }

    // Building blocks.

    private static AlertDialog.Builder builder(Context context) {
        // The app's dialog style goes on every dialog here, since each method starts from this
        // Builder.
        return new AlertDialog.Builder(context, R.style.GaltetroDialog);
    }

    @SuppressLint("InflateParams")
    private static AlertDialog showProgress(Context context, int messageRes) {
        // No parent exists for a dialog's content at inflate time, hence the null root and the
        // lint suppression; the layout's root layout params are not applied.
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_progress_indeterminate, null);
        ((TextView) content.findViewById(R.id.text)).setText(messageRes);
        return show(builder(context).setView(content));
    }

    private static AlertDialog question(Context context, int titleRes, int messageRes, int positiveRes,
                                        int negativeRes, DialogCallback callback) {
        AlertDialog.Builder builder = builder(context).setMessage(messageRes);
        // titleRes 0 means no title; for example, createConfirmDialog without a title passes 0 and
        // gets a message-only dialog with two buttons.
        if (titleRes != 0) builder.setTitle(titleRes);
        positive(builder, positiveRes, callback);
        negative(builder, negativeRes, callback);
        return show(builder);
    }

    private static AlertDialog message(Context context, int titleRes, int messageRes, int buttonRes) {
        AlertDialog.Builder builder = builder(context).setMessage(messageRes);
        if (titleRes != 0) builder.setTitle(titleRes);
        // Message dialogs take no callback, so the single button only closes them.
        positive(builder, buttonRes, null);
        return show(builder);
    }

    private static void positive(AlertDialog.Builder builder, int textRes, final DialogCallback callback) {
        builder.setPositiveButton(textRes, (dialog, which) -> {
            // The which argument is ignored; the button is known from the helper that attached the
            // listener. A null callback is allowed and leaves the tap to the dialog's own closing.
            if (callback != null) callback.onPositive(dialog);
        });
    }

    private static void negative(AlertDialog.Builder builder, int textRes, final DialogCallback callback) {
        builder.setNegativeButton(textRes, (dialog, which) -> {
            // Same null check, so a dialog may be given negative buttons without a callback.
            if (callback != null) callback.onNegative(dialog);
        });
    }

    private static void neutral(AlertDialog.Builder builder, int textRes, final DialogCallback callback) {
        builder.setNeutralButton(textRes, (dialog, which) -> {
            // Only showChoiceDialog attaches a neutral button, and through it showWifiDialog and
            // its two aliases.
            if (callback != null) callback.onNeutral(dialog);
        });
    }

    private static AlertDialog show(AlertDialog.Builder builder) {
        // create builds the dialog from everything set on the Builder, so every button and view
        // must be set before this call.
        AlertDialog dialog = builder.create();
        // Showing needs a context that can hold a window, such as a running activity, and must run
        // on the main thread.
        dialog.show();
        return dialog;
    }
}
