/*
 * Gson-mapped reply that pairs a store SKU and purchase token with a locator token, a typed result
 * and a message.
 */
package app.premium2

import com.galtetro.app.premium.data.model.ReactivatePurchaseResponseType
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null. A key missing from the JSON therefore leaves
 * its property null, so each value needs a null check before use.
 */
data class ReactivatePurchaseResponse(
    @field:SerializedName("product_store_id") var sku: String? = null,
    @field:SerializedName("locator_external") var purchaseToken: String? = null,
    @field:SerializedName("locator_token") var locatorToken: String? = null,
    @field:SerializedName("response") var response: ReactivatePurchaseResponseType? = null,
    @field:SerializedName("message") var message: String? = null
)
