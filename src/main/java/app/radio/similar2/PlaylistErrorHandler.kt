/*
 * Logs a fixed message for play list stream errors, ignoring the throwable.
 */
package app.radio.similar2

import logging.Logger

internal object PlaylistErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = Logger.error("Error when listen play list changes")
}
