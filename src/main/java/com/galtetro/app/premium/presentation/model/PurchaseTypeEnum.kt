/*
 * Maps store SKUs, product numbers, contract ids and names onto purchase types, taking each
 * product id from BillingManager when the enum class is initialised. Every lookup falls back to
 * PLUS for unknown input, and none of them returns SUPPORT.
 */
package com.galtetro.app.premium.presentation.model

import app.premium.billing.BillingManager
import logging.Logger

enum class PurchaseTypeEnum(val productId: String) {
    PREMIUM_MONTHLY(BillingManager.oyenteProduct.productId),
    PREMIUM_ANNUAL(BillingManager.premiumAnnualProduct.productId),
    SUPPORT("supportListener"),
    PLUS(BillingManager.plusProduct.productId),
    ;

    companion object {
        /**
         * Matches only the current monthly and annual product ids, so any other sku, such as
         * supportListener, yields PLUS. Both the input and the result are logged.
         */
        fun fromSku(sku: String): PurchaseTypeEnum {
            Logger.log("PurchaseBug -> mapping sku: $sku")
            val purchaseType = when (sku) {
                BillingManager.oyenteProduct.productId -> PREMIUM_MONTHLY
                BillingManager.premiumAnnualProduct.productId -> PREMIUM_ANNUAL
                else -> PLUS
            }
            Logger.log("PurchaseBug -> mapping purchaseType: $purchaseType")
            return purchaseType
        }

        /**
         * Recognises only the two premium names, so fromName("SUPPORT") returns PLUS.
         */
        fun fromName(name: String): PurchaseTypeEnum {
            return if (name == PREMIUM_MONTHLY.name) {
                PREMIUM_MONTHLY
            } else if (name == PREMIUM_ANNUAL.name) {
                PREMIUM_ANNUAL
            } else {
                PLUS
            }
        }

        fun fromProductNumber(productNumber: Int): PurchaseTypeEnum = when (productNumber) {
            BillingManager.oyenteProduct.productNumber -> PREMIUM_MONTHLY
            // Unlike fromSku, this also maps the legacy annual product to PREMIUM_ANNUAL.
            BillingManager.premiumAnnualProduct.productNumber, BillingManager.premiumAnnualLegacyProduct.productNumber -> PREMIUM_ANNUAL
            else -> PLUS
        }

        fun fromContractId(contractId: Int): PurchaseTypeEnum {
            Logger.log("PurchaseBug -> mapping contractId: $contractId")
            // Branches are checked from top to bottom, so if two BillingManager contract ids were
            // equal, the first branch would win.
            val purchaseType = when (contractId) {
                BillingManager.oyenteProduct.contractId -> PREMIUM_MONTHLY
                BillingManager.premiumAnnualProduct.contractId, BillingManager.premiumAnnualLegacyProduct.contractId -> PREMIUM_ANNUAL
                else -> PLUS
            }
            Logger.log("PurchaseBug -> mapping purchaseType: $purchaseType")
            return purchaseType
        }
    }
}
