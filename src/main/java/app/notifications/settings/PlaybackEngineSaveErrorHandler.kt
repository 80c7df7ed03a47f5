/*
 * Error callback that logs a failed playback engine save with a fixed message.
 */
package app.notifications.settings

import logging.Logger

internal object PlaybackEngineSaveErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = Logger.e(
        throwable, "savePlaybackEngine error"
    )
}
