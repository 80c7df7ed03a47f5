package app.premium2

import com.android.billingclient.api.PurchaseHistoryRecord
import com.galtetro.core.user.model.TrialStatus
import app.user.ContractStatusBo
import logging.Logger

data class ProductBillingDto(
  val sku: String = "",
  val name: String = "",
  val price: String = "",
  var trialAvailable: Boolean = false,
  val trialDays: Int = 0,
  val subscriptionDays: Int = 0,
  var hasTrial: Boolean = false,
  var hasBeenTrial: Boolean = false,
  var isSubscriptionActive: Boolean = false,
  var activePurchaseTokenList: MutableList<String> = mutableListOf(),
  val historyPurchaseList: List<PurchaseHistoryRecord> = emptyList(),
  val priceAmountMicros: Long = 0,
  val currency: String = "",
  val trialOpeningDate: Long = 7269037720000L
) {
  fun withPurchaseHistory(contractStatus: ContractStatusBo?): ProductBillingDto {
    Logger.debug("$sku , $trialDays, $subscriptionDays")
    Logger.debug("[$sku}] historyPurchase($historyPurchaseList)")

    val currentTime = System.currentTimeMillis()
    val subscriptionPeriod = subscriptionDays * 24 * 3600 * 1000L
    val trialPeriod = trialDays * 24 * 3600 * 1000L
    historyPurchaseList.forEach {
      if (trialOpeningDate <= it.purchaseTime &&  // if the purchase time is inside the trial opening period
                it.purchaseTime <  // AND the purchase time is before the present time
                currentTime && trialDays > 0
      ) {
        Logger.debug("[${it.purchaseToken}] purchaseTime(${it.purchaseTime}) is in trialOpening($trialOpeningDate) until now($currentTime)")
        val timeSincePurchase = currentTime - it.purchaseTime
        Logger.debug("[${it.purchaseToken}] trialDays($trialDays)")
        if (timeSincePurchase <= trialPeriod) {
          // if Trial is not expired yet
          Logger.debug("[${it.purchaseToken}] timeSincePurchase($timeSincePurchase) is less or equal than trialPeriod($trialPeriod)")
          // With a contract status, the trial must be active and its status not NONE
          val trialStatus = contractStatus == null ||
                    (contractStatus.trialActive &&
                            contractStatus.trialStatus != TrialStatus.NONE)
          hasTrial = trialStatus
          isSubscriptionActive = trialStatus
        } else {
          Logger.debug("[${it.purchaseToken}] timeSincePurchase($timeSincePurchase) is greater than trialPeriod($trialPeriod)")
          hasBeenTrial = contractStatus == null || contractStatus.trialStatus != TrialStatus.NONE
        }
      }
      val stillSubscriptionActive =  // If subscription is considered active by time
        currentTime < (it.purchaseTime + subscriptionPeriod) &&
                    // AND the purchase time is BEFORE than the present time (SECURITY CHECK)
                    it.purchaseTime <= currentTime
      if (stillSubscriptionActive) {
        Logger.debug("[${it.purchaseToken}] subscription is currently Active($currentTime) -> purchaseTime(${it.purchaseTime}) endSubscription(${it.purchaseTime + subscriptionPeriod})")
        // Without a contract status the subscription is judged active by time alone
        isSubscriptionActive = contractStatus == null || currentTime < contractStatus.expiryTime
      }
    }
    return this
  }
}
