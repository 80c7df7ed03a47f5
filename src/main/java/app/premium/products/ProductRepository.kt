package app.premium.products

import com.google.gson.Gson
import com.galtetro.app.R
import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.premium.data.api.ProductApi
import com.galtetro.app.premium.data.api.RedeemCodeApi
import com.galtetro.app.premium.data.model.CtaBannerType
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.analytics.custom.CustomEventFactory
import com.galtetro.core.user.UserPreferences
import app.premium.billing.BillingManager
import app.premium2.ContractResponse2
import app.premium2.CtaPlayerBannerDto
import app.premium2.GiftCardResponse
import app.premium2.PodcastPriceDto
import app.premium2.ProductCommonConfig
import app.premium2.ProductDto
import app.premium2.ReactivatePurchaseOperation
import app.premium2.ReactivatePurchaseResponse
import config.RemoteConfigManager
import retrofit2.Response

/**
 * Builds the product and banner models from remote config and user preferences, and wraps the
 * product and gift-card endpoints. Values are read at each call, so results reflect the current
 * config and purchase state.
 */
class ProductRepository(
    private val remoteConfig: RemoteConfigManager,
    private val userPreferences: UserPreferences,
    private val retrofitFactory: RetrofitFactory
) {

    /**
     * The two APIs use different Retrofit adapters (V4 and VCore). Each is created on first use.
     */
    private val productApi: ProductApi by lazy {
        retrofitFactory.getAdapterV4().create(ProductApi::class.java)
    }

    private val redeemCodeApi: RedeemCodeApi by lazy {
        retrofitFactory.getAdapterVCore().create(RedeemCodeApi::class.java)
    }

    /**
     * A null group falls back to the "products_screen_group" config value. The resulting subtype
     * only feeds the attribution events.
     */
    fun getPremiumProducts(group: String?): List<ProductDto> {
        val subtype =
            group ?: remoteConfig.getString("products_screen_group")

        // The annual premium card reads the "_annual" config keys and shares the premium purchase
        // flag with the monthly card.
        val productPremiumAnnual = BillingManager.PRODUCT_PREMIUM_ANNUAL
        val premiumAnnualProdDto = ProductDto(
            sku = productPremiumAnnual.sku,
            nameRes = productPremiumAnnual.nameRes,
            iconRes = productPremiumAnnual.iconRes,
            title = remoteConfig.getString("products_screen_premium_annual_title"),
            subtitle = remoteConfig.getString("products_screen_premium_annual_subtitle"),
            buttonText = remoteConfig.getString("products_screen_premium_annual_button"),
            trialButtonText = remoteConfig.getString("products_screen_premium_trial_annual_button"),
            buttonSubtitle = remoteConfig.getString("products_screen_premium_button_annual_subtitle"),
            text = remoteConfig.getString("products_screen_premium_annual_text"),
            advantage1 = remoteConfig.getString("products_screen_premium_advantage_annual_1"),
            advantage2 = remoteConfig.getString("products_screen_premium_advantage_annual_2"),
            advantage3 = remoteConfig.getString("products_screen_premium_advantage_annual_3"),
            advantage4 = remoteConfig.getString("products_screen_premium_advantage_annual_4"),
            textColor = remoteConfig.getColor("products_screen_premium_text_annual_color"),
            pagerColor = remoteConfig.getColor("products_screen_premium_pager_annual_color"),
            contentType = remoteConfig.getBoolean("products_screen_premium_content_annual_type"),
            cardBackground = remoteConfig.getString("products_screen_premium_card_annual_background"),
            cardBackgroundTrial = remoteConfig.getString("products_screen_premium_card_background_annual_trial"),
            cardBackgroundRes = remoteConfig.getDrawable("products_screen_premium_card_annual_background"),
            cardBackgroundTrialRes = remoteConfig.getDrawable("products_screen_premium_card_background_annual_trial"),
            isPurchasedByUser = userPreferences.isPremiumPurchased(),
            addToCartEvent = PredefinedEventFactory.AddToCart()
                .withItemId("premium_listener_anual")
                .withItemName("premium"),
            presentOfferEvent = PredefinedEventFactory.PresentOfferPremiumAnnual,
            beginCheckoutEvent = PredefinedEventFactory.BeginCheckout.annualPremiumEvent(),
            attributionEvent = CustomEventFactory.Attribution().withPremiumAnnualGroup(subtype)
        )


        // The monthly premium card reads the same key families as the annual one but without the
        // "annual" part.
        val productPremium = BillingManager.PRODUCT_PREMIUM
        val premiumProdDto = ProductDto(
            sku = productPremium.sku,
            nameRes = productPremium.nameRes,
            iconRes = productPremium.iconRes,
            title = remoteConfig.getString("products_screen_premium_title"),
            subtitle = remoteConfig.getString("products_screen_premium_subtitle"),
            buttonText = remoteConfig.getString("products_screen_premium_button"),
            trialButtonText = remoteConfig.getString("products_screen_premium_trial_button"),
            buttonSubtitle = remoteConfig.getString("products_screen_premium_button_subtitle"),
            text = remoteConfig.getString("products_screen_premium_text"),
            advantage1 = remoteConfig.getString("products_screen_premium_advantage_1"),
            advantage2 = remoteConfig.getString("products_screen_premium_advantage_2"),
            advantage3 = remoteConfig.getString("products_screen_premium_advantage_3"),
            advantage4 = remoteConfig.getString("products_screen_premium_advantage_4"),
            textColor = remoteConfig.getColor("products_screen_premium_text_color"),
            pagerColor = remoteConfig.getColor("products_screen_premium_pager_color"),
            contentType = remoteConfig.getBoolean("products_screen_premium_content_type"),
            cardBackground = remoteConfig.getString("products_screen_premium_card_background"),
            cardBackgroundTrial = remoteConfig.getString("products_screen_premium_card_background_trial"),
            cardBackgroundRes = remoteConfig.getDrawable("products_screen_premium_card_background"),
            cardBackgroundTrialRes = remoteConfig.getDrawable("products_screen_premium_card_background_trial"),
            isPurchasedByUser = userPreferences.isPremiumPurchased(),
            addToCartEvent = PredefinedEventFactory.AddToCart()
                .withItemId("premium_listener")
                .withItemName("premium"),
            presentOfferEvent = PredefinedEventFactory.PresentOfferPremiumMonthtly,
            beginCheckoutEvent = PredefinedEventFactory.BeginCheckout.premiumEvent(),
            attributionEvent = CustomEventFactory.Attribution().withPremiumGroup(subtype)
        )


        // Plus has no fourth advantage key, and its purchase state comes from isPlusPurchased
        // rather than the premium flag.
        val productPlus = BillingManager.PRODUCT_PLUS
        val plusProdDto = ProductDto(
            sku = productPlus.sku,
            nameRes = productPlus.nameRes,
            iconRes = productPlus.iconRes,
            title = remoteConfig.getString("products_screen_plus_title"),
            subtitle = remoteConfig.getString("products_screen_plus_subtitle"),
            buttonText = remoteConfig.getString("products_screen_plus_button"),
            trialButtonText = remoteConfig.getString("products_screen_plus_trial_button"),
            buttonSubtitle = remoteConfig.getString("products_screen_plus_button_subtitle"),
            text = remoteConfig.getString("products_screen_plus_text"),
            advantage1 = remoteConfig.getString("products_screen_plus_advantage_1"),
            advantage2 = remoteConfig.getString("products_screen_plus_advantage_2"),
            advantage3 = remoteConfig.getString("products_screen_plus_advantage_3"),
            textColor = remoteConfig.getColor("products_screen_plus_text_color"),
            pagerColor = remoteConfig.getColor("products_screen_plus_pager_color"),
            contentType = remoteConfig.getBoolean("products_screen_plus_content_type"),
            cardBackground = remoteConfig.getString("products_screen_plus_card_background"),
            cardBackgroundTrial = remoteConfig.getString("products_screen_plus_card_background_trial"),
            cardBackgroundRes = remoteConfig.getDrawable("products_screen_plus_card_background"),
            cardBackgroundTrialRes = remoteConfig.getDrawable("products_screen_plus_card_background_trial"),
            isPurchasedByUser = userPreferences.isPlusPurchased(),
            addToCartEvent = PredefinedEventFactory.AddToCart()
                .withItemId("plus_listener")
                .withItemName("plus"),
            beginCheckoutEvent = PredefinedEventFactory.BeginCheckout.plusEvent(),
            presentOfferEvent = PredefinedEventFactory.PresentOfferPlus,
            attributionEvent = CustomEventFactory.Attribution().withPlusGroup(subtype)
        )

        // Order is fixed: annual premium, monthly premium, then plus.
        return listOf(premiumAnnualProdDto, premiumProdDto, plusProdDto)
    }

    suspend fun getPodcastPrice(podcastId: Long): Response<PodcastPriceDto> {
        // Every call sends the current session and returns the raw Response, so callers must check
        // success and body themselves.
        return productApi.getPodcastPrice(userPreferences.getSession(), podcastId)
    }

    suspend fun setContract(idContract: Int): Response<ContractResponse2> {
        // Unlike the other calls, the contract id comes before the session here.
        return productApi.setContract(idContract, userPreferences.getSession())
    }

    suspend fun reactivateUserPurchases(operation: ReactivatePurchaseOperation): Response<List<ReactivatePurchaseResponse>> {
        // The operation is turned into a Gson JsonObject tree before sending. asJsonObject throws
        // if the operation does not serialize to a JSON object.
        val payload = Gson().toJsonTree(operation).asJsonObject
        return productApi.reactivateUserPurchases(userPreferences.getSession(), payload)
    }

    suspend fun redeemGiftCard(code: String): Response<GiftCardResponse> {
        // Gift cards go through the VCore adapter, not the V4 one used by the product calls.
        return redeemCodeApi.redeemGiftCard(code, userPreferences.getSession())
    }

    /**
     * Order is PREMIUM, PLUS, then FAN. Colors are theme attribute ids, not color values, so they
     * must be resolved against a theme. Only the premium banner takes trial priority and a
     * subtitle from config. Plus and fan always have an empty subtitle and no trial priority.
     */
    fun getCtaBanners(): List<CtaPlayerBannerDto> =
        listOf(
            CtaPlayerBannerDto(
                ctaType = CtaBannerType.PREMIUM,
                title = remoteConfig.getString("player_screen_premium_text"),
                subtitle = remoteConfig.getString("player_screen_premium_fans_text"),
                backgroundColor = R.attr.colorComThemeAccentPrimary,
                borderColor = R.attr.colorComThemeAccentPrimary,
                buttonText = remoteConfig.getString("player_screen_premium_button_text"),
                buttonTextColor = R.attr.colorComThemeOnAccentPrimary,
                hasTrialFirstPriority = remoteConfig.getBoolean("player_screen_has_premium_priority")
            ),
            CtaPlayerBannerDto(
                ctaType = CtaBannerType.PLUS,
                title = remoteConfig.getString("player_screen_plus_text"),
                subtitle = "",
                backgroundColor = R.attr.colorComStyleButtonPlusBackground,
                borderColor = R.attr.colorComStyleButtonPlusBackground,
                buttonText = remoteConfig.getString("player_screen_plus_button_text"),
                buttonTextColor = R.attr.colorComStyleButtonPlusText,
                hasTrialFirstPriority = false
            ),
            CtaPlayerBannerDto(
                ctaType = CtaBannerType.FAN,
                title = remoteConfig.getString("player_screen_fans_text"),
                subtitle = "",
                backgroundColor = R.attr.colorComStyleButtonPlusBackground,
                borderColor = R.attr.colorComStyleButtonPlusBackground,
                buttonText = remoteConfig.getString("player_screen_fans_button_text"),
                buttonTextColor = R.attr.colorComStyleButtonPlusText,
                hasTrialFirstPriority = false
            )
        )

    /**
     * The light and dark backgrounds are read with getColor, and the title with getString.
     */
    fun getProductsHeader() = ProductCommonConfig(
        backgroundLightUrl = remoteConfig.getColor("products_screen_background_light"),
        backgroundDarkUrl = remoteConfig.getColor("products_screen_background_dark"),
        title = remoteConfig.getString("products_screen_title")
    )
}
