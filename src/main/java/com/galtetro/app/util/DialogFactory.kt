/*
 * Builds the app's dialogs and one settings Intent. The AlertDialog variants go through the
 * Context.createAlertDialog extension with string resource ids for title, message and button
 * labels, pass the caller's click handlers straight through, and return the dialog to the caller.
 * Info dialogs use DialogBuilder and are shown at once, and bottom sheets use ConfirmBottomSheet
 * shown on a supplied FragmentManager.
 */
package com.galtetro.app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.galtetro.app.R
import dialog.DialogBuilder
import app.dialogs.ConfirmBottomSheet

object DialogFactory {
    @SuppressLint("InflateParams")
    fun showProgressDialog(context: Context?, @StringRes title: Int): AlertDialog? {
        // A null context yields null; otherwise the dialog is created but not shown, so the caller
        // must call show and later dismiss it.
        if (context == null) return null
        // Inflated without a parent, which the lint suppression above covers; the cast below fails
        // if R.id.text is missing or is not a TextView.
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_progress_indeterminate, null)
        (contentView.findViewById<View>(R.id.text) as TextView).setText(title)
        return AlertDialog
            .Builder(context, R.style.GaltetroDialog)
            .setView(contentView)
            .create()
    }

    fun showInfoDialog(context: Context, title: String, description: String) {
        // Cancelable and shown immediately; nothing is returned, so the caller keeps no handle to
        // it.
        DialogBuilder(context)
            .setCancelable(true)
            .setTitle(title)
            .setMessage(description)
            .setOkButtonText(R.string.accept)
            .setOkButtonCallback { }
            .create()
            .show()
    }

    fun showListen3gDialog(
        context: Context,
        onPositiveButtonClicked: ((DialogInterface) -> Unit),
        onNegativeButtonClicked: ((DialogInterface) -> Unit)
    ): AlertDialog {
        return context.createAlertDialog(
            message = R.string.listen_3g_message,
            onPositiveClick = onPositiveButtonClicked,
            onNegativeClick = onNegativeButtonClicked,
            positive = R.string.dialog_button_yes,
            negative = R.string.dialog_button_no
        )
    }

    fun showListenOnlyWifiDialog(
        context: Context,
        onPositiveButtonClicked: ((DialogInterface) -> Unit),
        onNegativeButtonClicked: ((DialogInterface) -> Unit)? = null,
        onNeutralButtonClicked: ((DialogInterface) -> Unit)
    ): AlertDialog {
        return context.createAlertDialog(
            title = R.string.dialog_listen_only_wifi_title,
            message = R.string.dialog_listen_only_wifi_body,
            onPositiveClick = onPositiveButtonClicked,
            onNegativeClick = onNegativeButtonClicked,
            onNeutralClick = onNeutralButtonClicked,
            positive = R.string.dialog_button_yes,
            negative = R.string.dialog_button_no,
            neutral = R.string.dialog_listen_only_wifi_go_settings
        )
    }

    fun createNotificationSettingsIntent(context: Context): Intent {
        val intent = Intent()
        // From Android O the package goes in the platform extra EXTRA_APP_PACKAGE; below that the
        // same action is sent with the package and uid as plain "app_package" and "app_uid"
        // extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        }
        return intent
    }

    fun showLastSessionDialog(fragmentManager: FragmentManager) {
        ConfirmBottomSheet()
            .setTitleRes(R.string.last_session_title)
            .setDescriptionRes(R.string.last_session_description)
            .setConfirmTextRes(R.string.accept)
            .show(fragmentManager, "")
    }

    fun showPlayingErrorDialog(
        context: Context,
        @StringRes message: Int,
        onPositiveButtonClicked: ((DialogInterface) -> Unit)
    ): AlertDialog {
        // The message resource comes from the caller, the title and the OK label are fixed, and 0
        // is passed for the negative label.
        return context.createAlertDialog(
            title = R.string.dialog_playing_error_title,
            message = message,
            onPositiveClick = onPositiveButtonClicked,
            positive = R.string.ok,
            negative = 0
        )
    }

    fun showProductAlreadyBoughtDialog(fragmentManager: FragmentManager) {
        val dialog = ConfirmBottomSheet()
        fragmentManager.beginTransaction().add(dialog, "")

        // Follows the same bottom sheet pattern as showLastSessionDialog, adding an image and
        // showing the sheet under an empty tag.
        dialog.setTitleRes(R.string.product_already_bought_popup_title)
            .setDescriptionRes(R.string.product_already_bought_popup_description)
            .setImageRes(R.drawable.ic_product_already_bought)
            .setConfirmTextRes(R.string.product_already_bought_popup_button)
            .show(fragmentManager, "")
    }
}
