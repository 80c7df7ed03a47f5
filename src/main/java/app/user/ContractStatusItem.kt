/*
 * Gson-mapped contract status response in which the JSON key "product" fills contractId,
 * expiryTime arrives as a string, and trialInfo may be null.
 */
package app.user

import com.galtetro.core.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

data class ContractStatusItem(
    @SerializedName("productNumber") var productNumber: Long,
    @SerializedName("productPeriod") var productPeriod: Int,
    @SerializedName("product") var contractId: Long,
    @SerializedName("paymentMethod") var paymentMethod: String,
    @SerializedName("trialInfo") var trialInfo: TrialInfoItem?,
    @SerializedName("expiryTime") var expiryTime: String,
) : ApiResponse()
