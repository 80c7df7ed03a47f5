/*
 * Tracks a purchase-finished analytics event for a product found by SKU in the memory repository.
 * setProductId must be called before run, because productId is lateinit and reading it unset
 * throws. The event type depends on which of three known billing SKUs matches; any other SKU sends
 * nothing but still returns success. A product missing from memory, or a failed list read, gives
 * an Unauthorized failure.
 */
package app.premium.domain

import app.analytics3.AnalyticsTracker
import app.premium.billing.BillingManager
import app.presenter2.ScopedUseCase
import app.premium2.ProductDto
import app.repository.ProductRepository
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory.AppPurchasePlusMonthly
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory.AppPurchasePremiumMonthly
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory.AppPurchasePremiumYearly
import either.Either

class SendCheckoutFinishFirebaseEventUseCase(private val memoryDataSource: ProductRepository,
                                             private val analytics: AnalyticsTracker) :
    ScopedUseCase<Unit>() {
  private lateinit var productId: String

  fun setProductId(productId: String): SendCheckoutFinishFirebaseEventUseCase {
    this.productId = productId
    return this
  }

  override suspend fun run(): Either<Failure, Unit> {
    val product = getProductDto(productId = productId)
    if (product != null) {
      // Converts micros to currency units, so 9990000 micros gives 9.99.
      val price = product.billing.priceAmountMicros / 1_000_000f
      val currency = product.billing.currency
      when {
        product.sku == BillingManager.premiumAnnualProduct.sku  -> analytics.trackEvent(
            AppPurchasePremiumYearly.trackPurchase(price, currency))
        product.sku == BillingManager.oyenteProduct.sku         -> analytics.trackEvent(
            AppPurchasePremiumMonthly.trackPurchase(price, currency))
        product.sku == BillingManager.plusProduct.sku -> analytics.trackEvent(
            AppPurchasePlusMonthly.trackPurchase(price, currency))
      }

      return Either.Success(Unit)
    } else return Either.Error(Failure.Unauthorized)
  }

  private suspend fun getProductDto(productId: String): ProductDto? =
      memoryDataSource.getProductList().fold(
          onSuccess = { productList -> productList.firstOrNull { it.sku == productId } },
          onError = { null })
}
