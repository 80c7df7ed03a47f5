/*
 * Holds one shared dialog reference and an enum naming policies for handling a newly requested
 * dialog.
 */
package torvenor.bajoca.lib

import androidx.appcompat.app.AlertDialog

@Suppress("MemberVisibilityCanBePrivate")
object DialogUtils {
    var currentDialog: AlertDialog? = null

    enum class Behaviour {
        ALLOW_MULTIPLE_DIALOGS, DISMISS_PREVIOUS_DIALOG, KEEP_PREVIOUS_IGNORE_NEW_DIALOG
    }
}
