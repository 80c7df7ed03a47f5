package app.user

import com.galtetro.core.user.model.TrialStatus
import ha.b_2

/**
 * Dates are kept as raw strings; nothing here parses them.
 */
data class TrialInfoItem(
    @b_2("active") val trialActive: Boolean,
    @b_2("status") val trialStatus: TrialStatus,
    @b_2("startDate") val startDate: String,
    @b_2("endDate") val endDate: String,
    @b_2("productName") val productName: String
)
