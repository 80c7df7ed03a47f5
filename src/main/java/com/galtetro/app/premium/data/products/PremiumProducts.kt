package com.galtetro.app.premium.data.products

import app.premium.billing.BillingManager

/**
 * Written for this build (the class was missing): the products the attribution events name, each
 * with its store sku ([PremiumProduct.storeId]) and the backend's product id, taken from the
 * products BillingManager sells.
 */
object PremiumProducts {

    data class PremiumProduct(val storeId: String, val productId: Int)

    val plusProduct = PremiumProduct(BillingManager.plusProduct.sku, BillingManager.plusProduct.id)
    val premiumMontlyProduct = PremiumProduct(BillingManager.oyenteProduct.sku, BillingManager.oyenteProduct.id)
    val premiumYearlyProduct = PremiumProduct(BillingManager.premiumAnnualProduct.sku, BillingManager.premiumAnnualProduct.id)
}
