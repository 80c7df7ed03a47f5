package app.premium2

import com.galtetro.app.premium.data.model.ReactivatePurchaseResponseType
import ha.b_2

/**
 * Every field is nullable and defaults to null, so any of them may be absent.
 */
data class ReactivatePurchaseResponse(
    @field:b_2("product_store_id") var sku: String? = null,
    @field:b_2("locator_external") var purchaseToken: String? = null,
    @field:b_2("locator_token") var locatorToken: String? = null,
    @field:b_2("response") var response: ReactivatePurchaseResponseType? = null,
    @field:b_2("message") var message: String? = null
)
