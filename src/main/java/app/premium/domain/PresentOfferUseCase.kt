/*
 * Reports that an offer was shown. execute finds the configured product by sku in the memory
 * repository and sends a present-offer event to the analytics tracker. It then fills the
 * present-offer event from the injected cache with screen, product, price and trial details and
 * sends it through the API service. configure and withPreviousScreen must run before execute,
 * because execute reads all four lateinit fields.
 */
package app.premium.domain

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.analytics4.PresentOfferEvent
import app.service2.ApiService
import com.galtetro.app.core.exception.Failure
import app.premium.product.PlanCardMapper
import app.presenter2.SuspendUseCase
import app.repository.ProductRepository
import either.Either

class PresentOfferUseCase(
        private val memoryDataSource: ProductRepository,
        private val analytics: AnalyticsTracker,
        private val amplitudePresentOfferCache: PresentOfferEvent,
        private val amplitudeService: ApiService,
        private val context: Context
) : SuspendUseCase<Either<Failure, Unit>> {

    private var planCardMapper = PlanCardMapper(context)
    private lateinit var productId: String
    private lateinit var origin: String
    private lateinit var currentScreen: String
    private lateinit var previousScreen: String

    private suspend fun getProductDto(productId: String) =
            when (val either = memoryDataSource.getProductList()) {
                is Either.Success -> either.value.firstOrNull { it.sku == productId }
                is Either.Error -> null
            }

    /**
     * A product not in the list, or a failed list load, yields Failure.Unauthorized and sends
     * nothing.
     */
    override suspend fun execute(): Either<Failure, Unit> {
        val product = getProductDto(productId)
        return if (product != null) {
            analytics.trackEvent(product.presentOffer.withLocation(origin))
            amplitudePresentOfferCache.getEvent().apply {
                setScreenName(currentScreen)
                if (previousScreen.isNotEmpty()) setPreviousScreenName(previousScreen)
                previousScreenCta = origin
                appstoreProductName = product.billing.name
                appstoreProductId = product.sku
                // With a trial, trialDays is set and noTrialReason cleared; without one, only
                // noTrialReason is written and trialDays keeps whatever the event already held.
                val hasTrial = planCardMapper.hasTrial(product)
                isTrial = hasTrial
                if (hasTrial) {
                    trialDays = product.billing.trialDays
                    noTrialReason = null
                } else {
                    noTrialReason = planCardMapper.getNoTrialReason(product)
                }
                productCurrency = product.billing.currency
                // Converts micros to units, e.g. 12990000 becomes 12.99.
                productAmount = product.billing.priceAmountMicros / 1000000f
                galtetroProductId = product.contractProductId
                // For a web deep link this overrides the previous screen set above, using gdpr
                // when the event's presented flag is true and splash otherwise.
                if (origin == "web_deeplink") {
                    if (presented) {
                        setPreviousScreenName("gdpr")
                    } else setPreviousScreenName("splash")
                }
            }.also {
                // The send result is not inspected; execute returns Success once the event is
                // sent.
                amplitudeService.sendEvent(it.eventName, it)
            }
            Either.Success(Unit)
        } else {
            Either.Error(Failure.Unauthorized)
        }
    }

    fun configure(
            productId: String,
            origin: String,
            currentScreen: String
    ) = this.apply {
        this.productId = productId
        this.origin = origin
        this.currentScreen = currentScreen
    }

    fun withPreviousScreen(previousScreen: String) = this.apply {
        this.previousScreen = previousScreen
    }

    companion object
}
