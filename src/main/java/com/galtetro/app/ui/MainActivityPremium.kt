package com.galtetro.app.ui

import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.app.premium.presentation.view.activity.PremiumActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy

/*
 * The premium screens the main screen opens for its navigations (a premium card, a link to buy a
 * product).
 */

/** Opens the premium screen the way [strategy] presents it. */
fun MainActivity.showPremiumStrategy(strategy: PremiumPlusStrategy) {
    startActivity(PremiumActivity.createIntent(this, strategy))
}

/** Opens the premium screen with the product of [purchaseType] chosen, to buy it. */
fun MainActivity.showPurchaseResult(purchaseType: PurchaseTypeEnum) {
    showPremiumStrategy(PremiumPlusStrategy.SelectProductFromDeepLinkStrategy(purchaseType))
}
