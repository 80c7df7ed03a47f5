package app.premium.domain

import com.galtetro.app.core.exception.Failure
import app.premium.billing.BillingManager
import app.presenter2.ScopedUseCase
import app.premium2.ProductDto
import app.repository.ProductRepository
import app.analytics3.AnalyticsTracker
import either.Either
import analytics.custom.CustomEventAttributor

/**
 * Implementation of the [ScopedUseCase] that gets, for a SKU product id, a [ProductDto]
 * and sends its attribution event to the analytics
 *
 */
class AttributionUseCase(
    private val memoryDataSource: ProductRepository,
    private val analytics: AnalyticsTracker
) : ScopedUseCase<Unit>() {

    /**
     * All three fields must be set through withAttribution before run, or reading them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var productId: String
    private lateinit var attributable: CustomEventAttributor
    private lateinit var locator: String

    /**
     * Method used to obtain the required model data
     *
     * @return the [ProductDto] whose sku matches [productId], or null when there is none
     */
    private suspend fun getProductDto(productId: String): ProductDto? {
        // A repository error and a missing sku both give null, which run reports as
        // Failure.Unauthorized.
        return when (val result = memoryDataSource.getProductList()) {
            is Either.Success -> result.value
                .firstOrNull { it.sku == productId }
            is Either.Error -> null
        }
    }

    /**
     * Method to set new arguments
     *
     * @param productId identifier of the product to look up
     * @param attributable an object that builds the attribution for the product
     * @param locator describes the place which triggers the attribution
     *
     * @return [AttributionUseCase] instance with new values
     */
    fun withAttribution(
        productId: String,
        attributable: CustomEventAttributor,
        locator: String
    ) = apply {
        this.productId = productId
        this.attributable = attributable
        this.locator = locator
    }

    /**
     * Method that takes the product, builds its attribution event and sends it
     * to the analytics; fails when the product is not found
     */
    override suspend fun run(): Either<Failure, Unit> =
        getProductDto(productId)?.let { productDto ->
            val applyAttribution = attributable.applyAttribution(productDto.attributionEvent)
            // The second argument (the visit and install utm values) comes from BillingManager, not from productDto.
            val inAppProduct = applyAttribution.toAnalyticEvent(locator, BillingManager.getBillingInfo())
            // An event is tracked only when the product was found.
            analytics.trackEvent(inAppProduct)
            Either.Success(Unit)
        } ?: Either.Error(Failure.Unauthorized)
}
