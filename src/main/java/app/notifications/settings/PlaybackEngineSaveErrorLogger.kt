/*
 * Error callback that logs any throwable it receives under a fixed playback engine save message.
 */
package app.notifications.settings

import logging.Logger

internal object PlaybackEngineSaveErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = Logger.e(
        throwable, "savePlaybackEngine error "
    )
}
