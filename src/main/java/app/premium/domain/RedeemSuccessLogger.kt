/*
 * Success hook for code redemption that logs a fixed message and ignores the response it is given.
 */
package app.premium.domain

import logging.Logger
import app.premium2.GiftCardResponse

object RedeemSuccessLogger : (GiftCardResponse) -> Unit {
    private fun logSuccess(it: GiftCardResponse) = Logger.log("Response -> redeem success")

    override fun invoke(it: GiftCardResponse) {
        logSuccess(it)
    }
}
