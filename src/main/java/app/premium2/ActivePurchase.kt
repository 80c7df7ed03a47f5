/*
 * Holds an active store purchase, mapped by Gson to server field names.
 */
package app.premium2

import com.google.gson.annotations.SerializedName

data class ActivePurchase(
  @SerializedName("product_store_id") private var sku: String,
  @SerializedName("locator_external") private var purchaseToken: String,
  @SerializedName("locator_token") private var locatorToken: String = ""
)
