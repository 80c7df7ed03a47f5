package app.premium2

import ha.b_2

data class ActivePurchase(
  @b_2("product_store_id") private var sku: String,
  @b_2("locator_external") private var purchaseToken: String,
  @b_2("locator_token") private var locatorToken: String = ""
)
