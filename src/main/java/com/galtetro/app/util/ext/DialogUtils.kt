/*
 * Holds the one tracked dialog, which createAndShowDialog reads, replaces and clears, with its
 * policy options.
 */
package com.galtetro.app.util.ext

import androidx.appcompat.app.AlertDialog

object DialogUtils {
    enum class Behaviour {
        ALLOW_MULTIPLE_DIALOGS,
        DISMISS_PREVIOUS_DIALOG,
        KEEP_PREVIOUS_IGNORE_NEW_DIALOG
    }

    var currentDialog: AlertDialog? = null
}
