/*
 * Runs the checks and steps that start a subscription purchase. run refuses when offline, or when
 * anonymous purchase is switched off for an anonymous user. It finishes a stored pending purchase
 * instead of starting a new one, and otherwise looks the product up by sku in the memory
 * repository. For a found product it sends click, add-to-cart and begin-checkout analytics, then
 * registers a contract with the cloud repository and hands the billing flow to BillingManager.
 * configure and withPreviousScreen must both be called before run, because run reads the lateinit
 * fields they set.
 */
package app.premium.domain

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import app.analytics3.AnalyticsTracker
import app.analytics4.CacheService
import app.service2.ApiService
import app.connectivity.ConnectivityChecker
import com.galtetro.app.core.exception.Failure
import app.premium.billing.BillingManager
import app.premium.billing.ResultView
import app.premium.product.PlanCardMapper
import app.premium2.ProductDto
import app.presenter2.ScopedUseCase
import app.repository.ProductRepository
import com.galtetro.app.util.BatchEvent
import com.galtetro.app.util.BatchHelper
import billing.Purchase2
import com.galtetro.core.user.UserPreferences
import either.Either
import either.getOrElse
import either.map

class MakePurchaseUseCase(
        private val billingManager: BillingManager,
        private val userPreferences: UserPreferences,
        private val cloudDataSource: ProductRepository,
        private val memoryDataSource: ProductRepository,
        private val beginCheckoutCache: CacheService,
        private val batchBeginCheckoutUseCase: BatchCheckoutTracker,
        private val amplitudeService: ApiService,
        private val appAnalyticsFirebase: AnalyticsTracker,
        private val context: Context
) : ScopedUseCase<Boolean>() {

    /**
     * Set by configure and withPreviousScreen; reading any of them before it is set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var productId: String
    private lateinit var analyticsLocationId: String
    private lateinit var billingUpdateListener: ResultView
    private lateinit var previousScreen: String
    private lateinit var currentScreen: String
    private lateinit var billingProvider: (BillingClient, BillingFlowParams) -> Unit

    fun configure(
            productId: String,
            analyticsLocationId: String,
            billingUpdateListener: ResultView,
            currentScreen: String,
            billingProvider: (BillingClient, BillingFlowParams) -> Unit
    ) = this.apply {
        this.productId = productId
        this.analyticsLocationId = analyticsLocationId
        this.billingUpdateListener = billingUpdateListener
        this.currentScreen = currentScreen
        this.billingProvider = billingProvider
    }

    fun withPreviousScreen(previousScreen: String) = this.apply {
        this.previousScreen = previousScreen
    }

    /**
     * Undoes the listener assignment made in setContract, so the manager no longer holds the last
     * ResultView.
     */
    fun clearBillingListener() {
        billingManager.listener = null
    }

    /**
     * Checks run in order and the first match wins: a pending purchase yields Success(false) with
     * no new purchase, and a product missing from the memory list yields Failure.Unauthorized.
     * Once a product is found, any failure comes from setContract, because its Either is non-null
     * and the elvis branch is skipped.
     */
    override suspend fun run() = when {
        !ConnectivityChecker(context).isConnected() ->
            Either.Error<Failure>(Failure.Network())
        userPreferences.deactivateAnonymousPurchase && userPreferences.anonymous ->
            Either.Error<Failure>(Failure.Invalid)
        consumePendingPurchase() -> Either.Success(false)
        else -> getProductDto(productId)?.let { productDto ->
            sendPurchaseEvents(analyticsLocationId, productDto)
            trackBeginCheckout(analyticsLocationId, currentScreen, productDto)
            batchBeginCheckoutUseCase.trackBeginCheckout(currentScreen, productDto)
            setContract(productDto, billingUpdateListener, billingProvider)
        } ?: Either.Error<Failure>(Failure.Unauthorized)
    }

    /**
     * Returns true only when a pending purchase is stored, after asking the billing manager to
     * finalize it.
     */
    private fun consumePendingPurchase() = when {
        userPreferences.pendingPurchase != null -> {
            billingManager.finalizePendingPurchase()
            true
        }
        else -> false
    }

    /**
     * Picks the first product whose sku equals productId; a repository error and no match both
     * give null.
     */
    private suspend fun getProductDto(productId: String) =
            when (val either = memoryDataSource.getProductList()) {
                is Either.Success -> either.value.firstOrNull { it.sku == productId }
                is Either.Error -> null
            }

    private fun sendPurchaseEvents(analyticsLocationId: String, productDto: ProductDto) {
        BatchHelper.trackEventWithData(BatchEvent.CLICKED_UPGRADE_BUTTON)
        appAnalyticsFirebase.trackEvent(
                productDto.addToCarEvent
                        .withLocationId(analyticsLocationId)
                        .build()
        )
        appAnalyticsFirebase.trackEvent(productDto.beginCheckout.build())
    }

    private fun trackBeginCheckout(
            analyticsLocationId: String,
            currentScreen: String,
            productDto: ProductDto
    ) {
        beginCheckoutCache.event.apply {
            setScreenName(currentScreen)
            // An empty previous screen leaves that field unset on the cached event.
            if (previousScreen.isNotEmpty()) setPreviousScreenName(previousScreen)
            setAnalyticsLocationId(analyticsLocationId)
            setAppstoreProductName(productDto.billing.name)
            setAppstoreProductId(productDto.sku)
            setProductCurrency(productDto.billing.currency)
            // Converts micros to units, e.g. 4990000 becomes 4.99.
            setProductAmount(productDto.billing.priceAmountMicros / 1000000f)
            setGaltetroProductId(productDto.contractProductId)

        }.also {
            // The send result, success or failure, is discarded and does not affect run's result.
            amplitudeService.sendEvent(it.eventName, it).getOrElse(Unit)
        }

    }

    private suspend fun setContract(
            productDto: ProductDto,
            billingUpdateListener: ResultView,
            billingProvider: (BillingClient, BillingFlowParams) -> Unit
    ): Either<Failure, Boolean> {
        val offer = PlanCardMapper(context = context).transform(productDto)
        // The listener is assigned before the contract call, so it stays set even when setContract
        // fails.
        this.billingManager.listener = billingUpdateListener
        return when (val either = cloudDataSource.setContract(offer.period)) {
            is Either.Success -> {
                // The contract's address and the offer's sku form the purchase; Either.catching
                // turns an exception thrown by purchase into an Error, and success is mapped to
                // true.
                Purchase2(offer.sku, either.value.address).let {
                    Either.catching { this.billingManager.purchase(billingProvider, it) }
                }.map { true }
            }
            is Either.Error -> either
        }
    }
}
