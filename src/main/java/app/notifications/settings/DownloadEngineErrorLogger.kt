/*
 * Error callback that logs a failed downloader engine save with a fixed message.
 */
package app.notifications.settings

import logging.Logger

internal object DownloadEngineErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = Logger.e(
        throwable, "saveDownloadEngine"
    )
}
