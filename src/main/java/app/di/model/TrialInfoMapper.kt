/*
 * Converts each API contract status item into the domain contract status. Missing trial data
 * becomes false, TrialStatus.NONE, an empty name and zero timestamps. transform reads the nullable
 * trialInfo once and sends every date string through parseDateToMillis.
 */
package app.di.model

import converter.ListConverter
import app.user.ContractStatusBo
import app.user.ContractStatusItem
import com.galtetro.core.user.model.TrialStatus
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Mapper that transforms [ContractStatusItem] (API data) to [ContractStatusBo] (domain model)
 */
internal class TrialInfoMapper : ListConverter<ContractStatusItem, ContractStatusBo>() {

    /**
     * Every item is accepted, so none is filtered out before transform.
     */
    override fun accepts(dto: ContractStatusItem): Boolean {
        return true
    }

    override fun transform(dto: ContractStatusItem): ContractStatusBo {
        val trialInfo = dto.trialInfo
        return ContractStatusBo(
            productNumber = dto.productNumber,
            productPeriod = dto.productPeriod,
            contractId = dto.contractId.toInt(),
            paymentMethod = dto.paymentMethod,

            // Trial data mapping
            trialActive = trialInfo?.trialActive ?: false,
            trialStatus = trialInfo?.trialStatus ?: TrialStatus.NONE,
            trialStartDate = parseDateToMillis(trialInfo?.startDate),
            trialEndDate = parseDateToMillis(trialInfo?.endDate),
            productName = trialInfo?.productName ?: "",

            expiryTime = parseDateToMillis(dto.expiryTime)
        )
    }

    /**
     * Parse date string to milliseconds timestamp, 0 when missing or unparseable
     * Expected format: "yyyy-MM-dd HH:mm:ss"
     */
    fun parseDateToMillis(dateString: String?): Long {
        if (dateString == null) return 0L
        return try {
            // A new formatter is built on each call with the default locale, and the text is read
            // in the default time zone.
            val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
            dateFormat.parse(dateString)?.time ?: 0L
        } catch (e: Exception) {
            // A parse failure gives 0, the same value as a null input, so callers cannot tell the
            // two apart.
            0L
        }
    }
}
