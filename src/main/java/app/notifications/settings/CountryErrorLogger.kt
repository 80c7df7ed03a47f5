/*
 * Error callback that logs a failed country save with a fixed message.
 */
package app.notifications.settings

import logging.Logger

internal object CountryErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = Logger.e(
        throwable, "saveCountryPreselected error"
    )
}
