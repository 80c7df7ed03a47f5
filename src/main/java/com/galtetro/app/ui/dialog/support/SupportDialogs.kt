package com.galtetro.app.ui.dialog.support

import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.View
import app.solvedex.ObriTraNavigator
import com.galtetro.app.premium.presentation.view.activity.ObriTraActivity

/**
 * Base of the fan-support dialogs (a podcast's support, subjectName, id): a subclass inflates its
 * view, shows it as a dialog and keeps that dialog here. The companion opens a podcast's support
 * screen, [ObriTraActivity], as the current app does.
 */
abstract class SupportDialogs(val context: Context, val subjectName: String, val id: Long) {

    var dialog: AlertDialog? = null

    abstract fun showDialog()

    abstract fun inflateDialogView(): View

    abstract fun displayDialog(view: View)

    /** Opens the support screen of a podcast; pendingComment when the user came to comment. */
    object Launcher {
        @JvmStatic
        @JvmOverloads
        fun show(context: Context, podcastId: Long, pendingComment: Boolean = false) {
            if (pendingComment) {
                context.startActivity(ObriTraActivity.createIntent(context, podcastId, pendingComment = true))
            } else {
                ObriTraNavigator.startObriTra(context, podcastId)
            }
        }

        @JvmStatic
        fun launch(context: Context, podcastId: Long) = show(context, podcastId)
    }

    object SupportDialogLauncher {
        @JvmStatic
        fun show(context: Context, podcastId: Long) = Launcher.show(context, podcastId)
    }

    companion object {
        val launcher = Launcher

        fun show(context: Context, podcastId: Long) = Launcher.show(context, podcastId)

        fun showSupportDialog(context: Context, podcastId: Long) = Launcher.show(context, podcastId)
    }
}
