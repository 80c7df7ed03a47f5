package app.user

import com.galtetro.core.common.model.ApiResponse
import ha.b_2

/**
 * contractId is read from the "product" key, and expiryTime arrives as text rather than a number.
 */
data class ContractStatusItem(
    @b_2("productNumber") var productNumber: Long,
    @b_2("productPeriod") var productPeriod: Int,
    @b_2("product") var contractId: Long,
    @b_2("paymentMethod") var paymentMethod: String,
    @b_2("trialInfo") var trialInfo: TrialInfoItem?,
    @b_2("expiryTime") var expiryTime: String,
) : ApiResponse()
