/*
 * Completion callback that writes a debug log line after leaving a group.
 */
package com.galtetro.app.ui.notification

import com.galtetro.app.util.AppLog

internal object LogSuccessAction : () -> Unit {
    override fun invoke() {
        AppLog.debug("Notify sucess")
    }
}
