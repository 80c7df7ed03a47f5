/*
 * Error hook for code redemption that logs a fixed message.
 */
package app.premium.domain

import logging.Logger

object RedeemErrorLogger : () -> Unit {
    private fun logError() = Logger.log("Response -> redeem error")

    override fun invoke() {
        logError()
    }
}
