/*
 * Builds and sends one checkout-end analytics event. The builder setters store the screen names
 * and the checkout result in fields. run then looks up the product by SKU, derives the amount and
 * revenue, and hands the event to the service under the event's own name. The fields outlive a
 * run, so a reused instance keeps earlier values unless the setters are called again.
 */
package amplitude

import app.amplitude.events2.EndCheckoutEvent
import app.presenter2.ScopedUseCase
import app.repository.ProductRepository
import app.service2.ApiService
import com.galtetro.app.amplitude.data.model.ErrorCheckout
import com.galtetro.app.core.exception.Failure
import either.Either

/**
 * Written for this build (the class was missing): sends the Amplitude "end_checkout" event of a
 * purchase attempt (PremiumPlusViewModel.trackCheckoutEnd). The product's store name, price and
 * currency come from the loaded product list; with* must be called before invoke.
 */
class EndCheckoutAmplitudeUseCase(
    private val memoryDataSource: ProductRepository,
    private val amplitudeService: ApiService
) : ScopedUseCase<Unit>() {

    /**
     * Defaults until a setter runs: empty screen names and product id, success false, no origin or
     * error.
     */
    private var screenName: String = ""
    private var previousScreen: String = ""
    private var productId: String = ""
    private var productOrigin: String? = null
    private var success: Boolean = false
    private var errorType: ErrorCheckout? = null

    fun withScreenName(screenName: String) = apply { this.screenName = screenName }

    fun withPreviousScreen(previousScreen: String) = apply { this.previousScreen = previousScreen }

    fun withCheckoutResult(productId: String, productOrigin: String?, success: Boolean, errorType: ErrorCheckout?) = apply {
        this.productId = productId
        this.productOrigin = productOrigin
        this.success = success
        this.errorType = errorType
    }

    override suspend fun run(): Either<Failure, Unit> {
        // A failed product-list load or an unknown SKU gives a null product, so every product
        // field and the amount stay null, but the event is still sent.
        val product = when (val result = memoryDataSource.getProductList()) {
            is Either.Success -> result.value.firstOrNull { it.sku == productId }
            is Either.Error -> null
        }
        // Converts micros to units: 4990000 micros gives 4.99f.
        val amount = product?.let { it.billing.priceAmountMicros / 1000000f }
        val event = EndCheckoutEvent(
            previousScreenCta = productOrigin,
            appstoreProductName = product?.billing?.name,
            appstoreProductId = productId,
            galtetroProductId = product?.contractProductId,
            productAmount = amount,
            productCurrency = product?.billing?.currency,
            quantity = 1,
            // Revenue only for a purchase that went through.
            revenue = if (success) amount else null,
            productId = productId,
            checkoutSuccess = success,
            errorMessage = errorType
        )
        event.screenName = screenName
        // An empty previous screen leaves the event's own previousScreenName as it was.
        if (previousScreen.isNotEmpty()) event.previousScreenName = previousScreen
        return amplitudeService.sendEvent(event.eventName, event)
    }
}
