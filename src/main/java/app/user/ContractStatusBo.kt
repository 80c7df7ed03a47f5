/*
 * Holds one product contract's status, including trial state and expiry; several fields are
 * private, so outside code reads only some of them.
 */
package app.user

import com.galtetro.core.user.model.TrialStatus

data class ContractStatusBo(
    val productNumber: Long,
    private val productPeriod: Int,
    val contractId: Int,
    private val paymentMethod: String,
    val trialActive: Boolean,
    val trialStatus: TrialStatus,
    private val trialStartDate: Long,
    private val trialEndDate: Long,
    val productName: String,
    val expiryTime: Long
)
