/*
 * Sends one "presented offer" analytics event through BatchHelper for a single product, built from
 * the product's billing data and trial details from PlanCardMapper. The instance holds mutable
 * call state: withProduct and withPreviousScreen must both run before execute, because all four
 * lateinit fields are read there and an unset one throws. execute finds the product by SKU in the
 * repository's list and returns Failure.Unauthorized when no product matches or the repository
 * returns an error.
 */
package app.premium.domain

import android.content.Context
import com.batch.android.BatchEventAttributes
import app.analytics4.ScreenCache
import com.galtetro.app.core.exception.Failure
import app.presenter2.SuspendUseCase
import app.premium.product.PlanCardMapper
import app.premium2.ProductDto
import app.repository.ProductRepository
import com.galtetro.app.util.BatchEvent
import com.galtetro.app.util.BatchHelper
import either.Either

class BatchPresentedOfferUseCase(
    private val memoryDataSource: ProductRepository,
    private val screensCache: ScreenCache,
    private val context: Context
) : SuspendUseCase<Either<Failure, Unit>> {

    companion object {}

    /**
     * Decides whether a product has a trial and, if not, the reason that is reported.
     */
    private var offerChecker = PlanCardMapper(context)

    private lateinit var productId: String
    private lateinit var origin: String
    private lateinit var currentScreen: String

    private lateinit var previousScreen: String

    override suspend fun execute(): Either<Failure, Unit> =
        getProductDto(productId)?.let {
            val event = BatchEvent.PRESENTED_OFFER
            val attributes =  BatchEventAttributes()
            val isTrial = offerChecker.hasTrial(it)
            attributes.put("screen_name", currentScreen)
            attributes.put("previous_screen", getPreviousScreen() ?: "")
            attributes.put("previous_screen_cta", origin)
            attributes.put("galtetro_product_name", it.billing.name)
            // Converts micro units to a decimal amount, so 4990000 micros becomes 4.99.
            attributes.put("product_amount", it.billing.priceAmountMicros.div(1000000f))
            attributes.put("is_trial", isTrial.toString())
            if (isTrial) {
                // The trial-days attribute is added only for a positive day count; a trial with 0
                // days sends is_trial but no day count.
                it.billing.trialDays.takeIf { me -> me > 0 }
                    ?.let { days -> attributes.put("is_trial_days", days) }
            } else {
                // Non-trial offers report the enum constant name of the reason instead of a day
                // count.
                attributes
                    .put("is_trial_no_trial_reason", offerChecker.getNoTrialReason(it).name)
            }
            BatchHelper.trackEvent(event , attributes)
            Either.Success(Unit)
        } ?: Either.Error(Failure.Unauthorized)

    fun withProduct(productId : String, origin: String, currentScreen: String ): BatchPresentedOfferUseCase {
        this.productId = productId
        this.origin = origin
        this.currentScreen = currentScreen
        return this
    }

    fun withPreviousScreen(previousScreen: String) : BatchPresentedOfferUseCase {
        this.previousScreen = previousScreen
        return this
    }

    private fun getPreviousScreen() : String? {
        // An empty previous screen falls back to the name of the screen the cache reports as
        // current.
        return if (previousScreen.isNotEmpty()) previousScreen else screensCache.current().name
    }

    /**
     * Returns the first product whose sku equals productId, or null on a repository error or when
     * nothing matches.
     */
    private suspend fun getProductDto(productId: String) : ProductDto? =
        when (val result = memoryDataSource.getProductList()) {
            is Either.Success -> result.data.firstOrNull { it.sku == productId }
            is Either.Error -> null
        }
}
