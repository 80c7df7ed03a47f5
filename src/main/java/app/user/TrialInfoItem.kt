/*
 * A Gson-mapped trial record whose SerializedName keys active and status fill trialActive and
 * trialStatus, with dates kept as raw strings.
 */
package app.user

import com.galtetro.core.user.model.TrialStatus
import com.google.gson.annotations.SerializedName

data class TrialInfoItem(
    @SerializedName("active") val trialActive: Boolean,
    @SerializedName("status") val trialStatus: TrialStatus,
    @SerializedName("startDate") val startDate: String,
    @SerializedName("endDate") val endDate: String,
    @SerializedName("productName") val productName: String
)
