/*
 * Loads the product list, fills in each product's billing details from BillingManager, and then
 * derives ownership and trial flags for the premium, annual premium and plus plans. The flags are
 * pushed to Batch as user attributes, the plus trial flag is also stored in UserPreferences, and
 * the enriched list is returned. The premium and annual premium results are merged with OR into
 * one set of premium attributes. Any exception thrown along the way is printed and returned as
 * Failure.Exception instead of being rethrown.
 */
package app.premium.domain

import com.galtetro.app.core.exception.Failure
import app.premium.billing.BillingManager
import app.premium2.ProductDto
import app.repository.ProductRepository
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.BatchType
import com.galtetro.core.user.UserPreferences
import com.galtetro.core.user.model.TrialStatus
import either.Either
import either.getOrElse
import either.getOrNull

class SendBuyInfoToBatchUseCase(
    private val billingManager: BillingManager,
    private val cloudDataSource: ProductRepository,
    private val userPreferences: UserPreferences
)  {

    /**
     * A repository error yields an empty list. A product whose SKU details or billing lookup fails
     * keeps its existing billing, and successful lookups overwrite billing on the same dto
     * objects.
     */
    private suspend fun getProductsWithBuyInfo(): List<ProductDto> {
        val products = cloudDataSource.getProductList().getOrElse(emptyList())
        return products.map { dto ->
            billingManager.getSkuDetails(dto.sku).getOrNull()?.let {
                billingManager.getBillingDto(it).getOrNull()?.let { billing ->
                    dto.billing = billing
                }
            }
            dto
        }
    }

    suspend operator fun invoke(): Either<Failure, List<ProductDto>> = try {
        val productsWithBuyInfo = getProductsWithBuyInfo()
        val contractStatusMap = userPreferences.contractStatusMap

        var hasBeePremium = false
        var hasPremiumTrial = false
        var hasBeenPremiumTrial = false

        // plan premium
        productsWithBuyInfo.firstOrNull { it.sku == BillingManager.premium().sku }?.let {
            // Monthly premium counts as owned from its purchase tokens even when no contract
            // status is stored for it.
            hasBeePremium = it.billing.activePurchaseTokenList.isNotEmpty()
            contractStatusMap[BillingManager.premium().id]?.let { status ->
                hasPremiumTrial = status.trialActive
                // Counts as a past trial when the trial is no longer active but its status was
                // ever set. For example, active=false with a non-NONE status gives true.
                hasBeenPremiumTrial = !status.trialActive && status.trialStatus != TrialStatus.NONE
            }
        }

        productsWithBuyInfo.firstOrNull { it.sku == BillingManager.premiumAnnual().sku }?.let {
            contractStatusMap[BillingManager.premiumAnnual().id]?.let { status ->
                hasBeePremium = hasBeePremium || it.billing.activePurchaseTokenList.isNotEmpty()
                hasPremiumTrial = hasPremiumTrial || status.trialActive
                hasBeenPremiumTrial =
                    hasBeenPremiumTrial || (!status.trialActive && status.trialStatus != TrialStatus.NONE)
            }
        }

        // All three premium attributes are sent every time, as false when neither premium product
        // is present.
        BatchHelper.setBatchAttribute(BatchType.HASBEEN_PREMIUM, hasBeePremium)
        BatchHelper.setBatchAttribute(BatchType.HAS_PREMIUMTRIAL, hasPremiumTrial)
        BatchHelper.setBatchAttribute(BatchType.HASBEEN_PREMIUMTRIAL, hasBeenPremiumTrial)

        // plan plus
        val plusProduct =
            productsWithBuyInfo.firstOrNull { it.sku == BillingManager.plus().sku }

        // Plus attributes and the stored hasPlusTrial preference change only when both the plus
        // product and its contract status exist.
        plusProduct?.let {
            contractStatusMap[BillingManager.plus().id]?.let { status ->
                BatchHelper.setBatchAttribute(
                    BatchType.HASBEEN_PLUS,
                    it.billing.activePurchaseTokenList.isNotEmpty()
                )
                BatchHelper.setBatchAttribute(BatchType.HAS_PLUSTRIAL, status.trialActive)
                userPreferences.hasPlusTrial = status.trialActive
                // This equals !trialActive && trialStatus != NONE, the same past-trial rule used
                // for premium.
                BatchHelper.setBatchAttribute(
                    BatchType.HASBEEN_PLUSTRIAL,
                    !(status.trialActive || status.trialStatus == TrialStatus.NONE)
                )
            }
        }
        Either.Success(productsWithBuyInfo)
    } catch (ex: Exception) {
        ex.printStackTrace()
        Either.Error(Failure.Exception(ex))
    }

}
