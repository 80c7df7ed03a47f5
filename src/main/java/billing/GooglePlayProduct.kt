/*
 * Immutable holder pairing a SKU with two contract ids and a trial opening date.
 */
package billing

data class GooglePlayProduct(
    val sku: String,
    val contractId: Int,
    val cancelContractId: Int,
    val trialOpeningDate: Long
)
