/*
 * Builds a begin-checkout event for one product and sends it through BatchHelper with the screen
 * name, product name, price, currency and whether the session is logged in; the result is always a
 * success, so a failure never reaches callers.
 */
package app.premium.domain

import android.content.Context
import com.batch.android.BatchEventAttributes
import com.galtetro.app.core.exception.Failure
import app.premium2.ProductDto
import app.session2.SessionManagerImpl
import com.galtetro.app.util.BatchEvent
import com.galtetro.app.util.BatchHelper
import either.Either

class BatchCheckoutTracker(private val context: Context) {

    fun trackBeginCheckout(currentScreen: String, dto: ProductDto): Either<Failure, Unit> {
        val event = BatchEvent.BEGIN_CHECKOUT
        val attrs = BatchEventAttributes()
        attrs.put("screen_name", currentScreen)
        attrs.put("galtetro_product_name", dto.billing.name)
        // The price arrives in micros, so 4990000 becomes 4.99.
        attrs.put("product_amount", dto.billing.priceAmountMicros / 1000000f)
        attrs.put("product_currency", dto.billing.currency)
        attrs.put("is_registered", SessionManagerImpl.getInstance(context).isLoggedIn)

        // Call to track event
        BatchHelper.trackEvent(event, attrs)

        return Either.Success(Unit)
    }

    companion object
}
