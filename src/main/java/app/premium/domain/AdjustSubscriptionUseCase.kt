package app.premium.domain

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustPlayStoreSubscription
import billing.Purchase2
import com.galtetro.app.core.exception.Failure
import app.presenter2.ScopedUseCase
import app.premium2.ProductDto
import app.repository.ProductRepository
import either.Either

/**
 * Implementation of the [ScopedUseCase] that gets, for a [Purchase], a [ProductDto]
 * and sends the information to Adjust to track a subscription
 *
 */
class AdjustSubscriptionUseCase(
    private val memoryDataSource: ProductRepository
) : ScopedUseCase<Unit>() {

    /**
     * Must be set through withPurchase before run is called, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var purchase: Purchase2

    /**
     * Method used to obtain the required model data
     *
     * @return the [ProductDto] whose sku matches [productId], or null when there is none
     */
    private suspend fun getProductDto(productId: String): ProductDto? {
        // A repository error and a missing sku both return null, so the caller cannot tell them
        // apart.
        return when (val result = memoryDataSource.getProductList()) {
            is Either.Success -> result.value
                .firstOrNull { it.sku == productId }
            is Either.Error -> null
        }
    }

    /**
     * Method to set new arguments
     *
     * @param purchase Contains the sku id, the orderId, the signature
     * and the token associated with the subscription
     *
     * @return [AdjustSubscriptionUseCase] instance with new values
     */
    fun withPurchase(purchase: Purchase2) =
        apply { this.purchase = purchase }

    override suspend fun run(): Either<Failure, Unit> {
        // When no product matches the sku, nothing is sent to Adjust.
        getProductDto(purchase.skuId)?.let { productDto ->
            AdjustPlayStoreSubscription(
                productDto.billing.priceAmountMicros,
                productDto.billing.currency,
                purchase.skuId,
                purchase.orderId,
                purchase.signature,
                purchase.token
            ).apply {
                // The purchase time is optional and is only set when present.
                purchase.purchaseTime?.let { setPurchaseTime(it) }
            }.also(Adjust::trackPlayStoreSubscription)
        }

        // Always succeeds, even when nothing was tracked.
        return Either.Success(Unit)
    }
}
