/*
 * Holds one purchasable product for display and checkout. It carries the store SKU, contract ids,
 * screen texts and colours, background images with trial variants, billing details, purchase state
 * and prebuilt analytics events.
 */
package app.premium2

import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.analytics.custom.CustomEventFactory

/**
 * Only billing and isPurchased are var, so only those two can change after construction. Because
 * this is a data class, equals, hashCode and copy cover every constructor property, including the
 * analytics event objects as well as the text fields.
 */
data class ProductDto(
    val sku: String,
    val contractProductId: Int,
    val cancelContractId: Int,
    val title: String,
    val subtitle: String,
    val textColor: Int? = null,
    var billing: ProductBillingDto = ProductBillingDto(),
    val textButton: String,
    val pagerColor: Int? = null,
    val textButtonTrial: String,
    val bottomConditionText: String,
    val description: String? = null,
    val isDescriptionEnabled: Boolean,
    var isPurchased: Boolean,
    val advantageOne: String,
    val advantageTwo: String,
    val advantageThree: String,
    val advantageFour: String? = null,
    val backgroundImageUrl: String = "",
    val backgroundImageUrlTrial: String = "",
    val backgroundImageResource: Int? = null,
    val backgroundImageResourceTrial: Int? = null,
    val addToCarEvent: PredefinedEventFactory.AddToCart,
    val presentOffer: PredefinedEventFactory.LocationPromotion,
    val beginCheckout: AnalyticEvent.Builder,
    val attributionEvent: CustomEventFactory.Attribution
)
