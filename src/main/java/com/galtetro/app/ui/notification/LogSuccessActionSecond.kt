/*
 * Completion callback that writes a debug log line after deleting a notification.
 */
package com.galtetro.app.ui.notification

import com.galtetro.app.util.AppLog

internal object LogSuccessActionSecond : () -> Unit {
    override fun invoke() {
        AppLog.debug("Notify sucess")
    }
}
