/*
 * Gson-mapped body that lists active purchases under the "products" key, plus a force_migration
 * flag that defaults to false.
 */
package app.premium2

import com.google.gson.annotations.SerializedName

data class ReactivatePurchaseOperation(
    @field:SerializedName("products")
    var activePurchases: List<ActivePurchase> = emptyList(),
    @field:SerializedName("force_migration")
    var forceMigration: Boolean = false
)
