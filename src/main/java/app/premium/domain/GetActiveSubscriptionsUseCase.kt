/*
 * Reads the active subscription purchases through the billing manager inside a scoped use case,
 * turning any thrown exception into an error result after printing its stack trace.
 */
package app.premium.domain

import app.premium.billing.BillingManager
import app.presenter2.ScopedUseCase
import com.android.billingclient.api.Purchase
import com.galtetro.app.core.exception.Failure
import either.Either

class GetActiveSubscriptionsUseCase (private val billingManager: BillingManager):
    ScopedUseCase<List<Purchase>>() {
  override suspend fun run(): Either<Failure, List<Purchase>> {
    return try {
      billingManager.getActiveSubscriptions()
    } catch (error: Exception) {
      error.printStackTrace()
      Either.Error(Failure.Exception(error))
    }
  }
}
