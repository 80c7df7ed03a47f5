/*
 * Holds one purchase record that Gson reads and writes under the listed JSON keys, with locator
 * stored under purchaseLocator. The state starts as PENDING_CONTRACT unless it is given. Equality
 * and hashing cover all eight fields, while toString prints only three of them.
 */
package billing

import com.galtetro.core.common.model.PurchaseState
import com.google.gson.annotations.SerializedName

class Purchase2(
    @field:SerializedName("skuId") val skuId: String,
    @field:SerializedName("purchaseLocator") val locator: String,
    @field:SerializedName("token") var token: String? = null,
    @field:SerializedName("developerPayload") var developerPayload: String? = null,
    @field:SerializedName("state") var state: PurchaseState = PurchaseState.PENDING_CONTRACT,
    @field:SerializedName("orderId") var orderId: String? = null,
    @field:SerializedName("signature") var signature: String? = null,
    @field:SerializedName("purchaseTime") var purchaseTime: Long? = null
) {

    /**
     * Two purchases are equal only when all eight fields match, nullable ones included, so the
     * same SKU and locator with a different token or state count as different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Purchase2) return false

        if (skuId != other.skuId) return false
        if (locator != other.locator) return false
        if (token != other.token) return false
        if (developerPayload != other.developerPayload) return false
        if (state != other.state) return false
        if (orderId != other.orderId) return false
        if (signature != other.signature) return false
        if (purchaseTime != other.purchaseTime) return false

        return true
    }

    /**
     * Uses the usual multiply-by-31 chain with 0 for null fields, which keeps it in step with
     * equals. Because most fields are var, changing one changes the hash of an instance already
     * held in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = skuId.hashCode()
        result = 31 * result + locator.hashCode()
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (developerPayload?.hashCode() ?: 0)
        result = 31 * result + state.hashCode()
        result = 31 * result + (orderId?.hashCode() ?: 0)
        result = 31 * result + (signature?.hashCode() ?: 0)
        result = 31 * result + (purchaseTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Leaves out token, signature, payload, orderId and purchaseTime, so the printed form
        // shows only identity and state.
        return "[skuId= $skuId, state=$state, locator=$locator]"
    }
}
