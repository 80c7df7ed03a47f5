/*
 * Builds the onboarding product list by adding billing details from the billing manager to each
 * cloud product, storing the result in the memory repository and returning it. Products whose SKU
 * details or billing info cannot be read keep their existing billing data. Any exception is
 * printed and turned into an error, which run then replaces with an empty success list.
 */
package app.premium.domain

import app.premium.billing.BillingManager
import app.presenter2.ScopedUseCase
import app.premium2.ProductDto
import app.repository.ProductRepository
import com.galtetro.app.core.exception.Failure
import either.Either
import either.getOrElse
import either.getOrNull

class GetOnboardingProductListUseCase(private val billingManager: BillingManager,
                                      private val cloudDataSource: ProductRepository,
                                      private val memoryDataSource: ProductRepository) :
    ScopedUseCase<List<ProductDto>>() {
  
  private suspend fun getOnboardingProducts(): Either<Failure, List<ProductDto>> {
    return try {
      val product = cloudDataSource.getProductList().getOrElse(emptyList()).map { product ->
        val skuDetails = billingManager.getSkuDetails(productId = product.sku).getOrNull()
        if (skuDetails != null) {
          val billingInfo = billingManager.getProductBillingInfo(skuDetail = skuDetails).getOrNull()
          if (billingInfo != null) {
            product.billing = billingInfo
            // Price micros divided by one million give the event value, so 4990000 micros becomes
            // 4.99.
            product.addToCarEvent.withValue(billingInfo.priceAmountMicros / 1E6f)
            product.addToCarEvent.withCurrency(billingInfo.currency)
          }
        }
        product
      }
      memoryDataSource.containsProducts(product)
      // If the customer is subscribed or has had a trial, make trial unavailable
      if (product.any { it.billing.isSubscriptionActive || it.billing.hasBeenTrial }) {
        // One active or trialled product disables the trial on every product, including those
        // whose billing was not refreshed.
        product.forEach { it.billing.trialAvailable = false }
      }
      Either.Success(product)
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Error(Failure.Exception(e))
    }
  }

  
  override suspend fun run(): Either<Failure, List<ProductDto>> {
    val product = getOnboardingProducts().getOrElse(emptyList())
    return Either.Success(product)
  }
}
