/*
 * Logs the throwable with a generic message when a subscription fails.
 */
package app.radio.similar2

import logging.Logger

internal object RadioErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = Logger.error(error, "An error has ocurred")
}
