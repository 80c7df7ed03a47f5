package app.premium2

import ha.b_2

/**
 * Every field has a default, so a no-argument constructor exists.
 */
data class ReactivatePurchaseOperation(
    @field:b_2("products")
    var activePurchases: List<ActivePurchase> = emptyList(),
    @field:b_2("force_migration")
    var forceMigration: Boolean = false
)
