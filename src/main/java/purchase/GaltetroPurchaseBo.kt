/*
 * Immutable purchase record with SKU, locator, optional token and payload, and state.
 */
package purchase

import com.galtetro.core.common.model.PurchaseState

data class GaltetroPurchaseBo(
    val skuId: String,
    val locator: String,
    val token: String?,
    val developerPayload: String?,
    val state: PurchaseState
)
