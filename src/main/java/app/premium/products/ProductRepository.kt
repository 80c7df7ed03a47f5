/*
 * Assembles the premium products screen, the player call-to-action banners and the screen header
 * from remote config values and stored user flags, and forwards purchase-related network calls
 * with the stored session. Every builder reads remote config and UserPreferences afresh on each
 * call, so callers see changed values without any cache reset. The two API interfaces are created
 * lazily from different Retrofit adapters. The suspend methods return the Retrofit Response as is,
 * so non-2xx statuses arrive as unsuccessful responses rather than exceptions, while network
 * failures still throw.
 */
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

class ProductRepository(
    private val remoteConfig: RemoteConfigManager,
    private val userPreferences: UserPreferences,
    private val retrofitFactory: RetrofitFactory
) {

    /**
     * Created on first use from the V4 adapter. It serves the podcast price, contract and
     * reactivation calls.
     */
    private val productApi: ProductApi by lazy {
        retrofitFactory.adapterV4.create(ProductApi::class.java)
    }

    /**
     * Built from the VCore adapter, not the V4 one, so gift-card redemption goes to whatever base
     * setup that adapter carries.
     */
    private val redeemCodeApi: RedeemCodeApi by lazy {
        retrofitFactory.adapterVCore.create(RedeemCodeApi::class.java)
    }

    fun getPremiumProducts(group: String?): List<ProductDto> {
        // An explicit group wins, and only a null group falls back to the remote value. An empty
        // string passed in is used as is. The resulting subtype feeds only the attribution events.
        val subtype =
            group ?: remoteConfig.getString("products_screen_group")

        // SKU, contract id and cancel id come from the billing constants, while all display text,
        // colors and images come from remote config keys with an annual-specific infix.
        val productPremiumAnnual = BillingManager.PRODUCT_PREMIUM_ANNUAL
        // The URL and drawable fields read the same two keys through getString and getDrawable, so
        // both come from one config entry per image.
        val premiumAnnualProdDto = ProductDto(
            sku = productPremiumAnnual.sku,
            contractProductId = productPremiumAnnual.contractId,
            cancelContractId = productPremiumAnnual.productNumber,
            title = remoteConfig.getString("products_screen_premium_annual_title"),
            subtitle = remoteConfig.getString("products_screen_premium_annual_subtitle"),
            textButton = remoteConfig.getString("products_screen_premium_annual_button"),
            textButtonTrial = remoteConfig.getString("products_screen_premium_trial_annual_button"),
            bottomConditionText = remoteConfig.getString("products_screen_premium_button_annual_subtitle"),
            description = remoteConfig.getString("products_screen_premium_annual_text"),
            advantageOne = remoteConfig.getString("products_screen_premium_advantage_annual_1"),
            advantageTwo = remoteConfig.getString("products_screen_premium_advantage_annual_2"),
            advantageThree = remoteConfig.getString("products_screen_premium_advantage_annual_3"),
            advantageFour = remoteConfig.getString("products_screen_premium_advantage_annual_4"),
            textColor = remoteConfig.getColor("products_screen_premium_text_annual_color"),
            pagerColor = remoteConfig.getColor("products_screen_premium_pager_annual_color"),
            isDescriptionEnabled = remoteConfig.getBoolean("products_screen_premium_content_annual_type"),
            backgroundImageUrl = remoteConfig.getString("products_screen_premium_card_annual_background"),
            backgroundImageUrlTrial = remoteConfig.getString("products_screen_premium_card_background_annual_trial"),
            backgroundImageResource = remoteConfig.getDrawable("products_screen_premium_card_annual_background"),
            backgroundImageResourceTrial = remoteConfig.getDrawable("products_screen_premium_card_background_annual_trial"),
            isPurchased = userPreferences.isPremiumPurchased,
            addToCarEvent = PredefinedEventFactory.AddToCart()
                .withItemId("premium_listener_anual")
                .withItemName("premium"),
            presentOffer = PredefinedEventFactory.PresentOfferPremiumAnnual,
            beginCheckout = PredefinedEventFactory.BeginCheckout.annualPremiumEvent(),
            attributionEvent = CustomEventFactory.Attribution().withPremiumBundlePurchase(subtype)
        )


        // Monthly premium mirrors the annual entry but uses the plain key names and the monthly
        // offer and checkout events. Both premium entries take isPurchased from the same
        // isPremiumPurchased flag, so they always report the same state.
        val productPremium = BillingManager.PRODUCT_PREMIUM
        val premiumProdDto = ProductDto(
            sku = productPremium.sku,
            contractProductId = productPremium.contractId,
            cancelContractId = productPremium.productNumber,
            title = remoteConfig.getString("products_screen_premium_title"),
            subtitle = remoteConfig.getString("products_screen_premium_subtitle"),
            textButton = remoteConfig.getString("products_screen_premium_button"),
            textButtonTrial = remoteConfig.getString("products_screen_premium_trial_button"),
            bottomConditionText = remoteConfig.getString("products_screen_premium_button_subtitle"),
            description = remoteConfig.getString("products_screen_premium_text"),
            advantageOne = remoteConfig.getString("products_screen_premium_advantage_1"),
            advantageTwo = remoteConfig.getString("products_screen_premium_advantage_2"),
            advantageThree = remoteConfig.getString("products_screen_premium_advantage_3"),
            advantageFour = remoteConfig.getString("products_screen_premium_advantage_4"),
            textColor = remoteConfig.getColor("products_screen_premium_text_color"),
            pagerColor = remoteConfig.getColor("products_screen_premium_pager_color"),
            isDescriptionEnabled = remoteConfig.getBoolean("products_screen_premium_content_type"),
            backgroundImageUrl = remoteConfig.getString("products_screen_premium_card_background"),
            backgroundImageUrlTrial = remoteConfig.getString("products_screen_premium_card_background_trial"),
            backgroundImageResource = remoteConfig.getDrawable("products_screen_premium_card_background"),
            backgroundImageResourceTrial = remoteConfig.getDrawable("products_screen_premium_card_background_trial"),
            isPurchased = userPreferences.isPremiumPurchased,
            addToCarEvent = PredefinedEventFactory.AddToCart()
                .withItemId("premium_listener")
                .withItemName("premium"),
            presentOffer = PredefinedEventFactory.PresentOfferPremiumMonthtly,
            beginCheckout = PredefinedEventFactory.BeginCheckout.premiumEvent(),
            attributionEvent = CustomEventFactory.Attribution().withPremiumPurchase(subtype)
        )


        val productPlus = BillingManager.PRODUCT_PLUS
        // Plus passes no advantageFour, unlike both premium entries, and takes isPurchased from
        // isPlusPurchased. Its attribution uses withPlusPurchase, whereas the premium entries use
        // withPremiumBundlePurchase for annual and withPremiumPurchase for monthly.
        val plusProdDto = ProductDto(
            sku = productPlus.sku,
            contractProductId = productPlus.contractId,
            cancelContractId = productPlus.productNumber,
            title = remoteConfig.getString("products_screen_plus_title"),
            subtitle = remoteConfig.getString("products_screen_plus_subtitle"),
            textButton = remoteConfig.getString("products_screen_plus_button"),
            textButtonTrial = remoteConfig.getString("products_screen_plus_trial_button"),
            bottomConditionText = remoteConfig.getString("products_screen_plus_button_subtitle"),
            description = remoteConfig.getString("products_screen_plus_text"),
            advantageOne = remoteConfig.getString("products_screen_plus_advantage_1"),
            advantageTwo = remoteConfig.getString("products_screen_plus_advantage_2"),
            advantageThree = remoteConfig.getString("products_screen_plus_advantage_3"),
            textColor = remoteConfig.getColor("products_screen_plus_text_color"),
            pagerColor = remoteConfig.getColor("products_screen_plus_pager_color"),
            isDescriptionEnabled = remoteConfig.getBoolean("products_screen_plus_content_type"),
            backgroundImageUrl = remoteConfig.getString("products_screen_plus_card_background"),
            backgroundImageUrlTrial = remoteConfig.getString("products_screen_plus_card_background_trial"),
            backgroundImageResource = remoteConfig.getDrawable("products_screen_plus_card_background"),
            backgroundImageResourceTrial = remoteConfig.getDrawable("products_screen_plus_card_background_trial"),
            isPurchased = userPreferences.isPlusPurchased,
            addToCarEvent = PredefinedEventFactory.AddToCart()
                .withItemId("plus_listener")
                .withItemName("plus"),
            beginCheckout = PredefinedEventFactory.BeginCheckout.plusEvent(),
            presentOffer = PredefinedEventFactory.PresentOfferPlus,
            attributionEvent = CustomEventFactory.Attribution().withPlusPurchase(subtype)
        )

        // The order is fixed as annual premium, monthly premium, then plus. Callers indexing into
        // the list depend on this.
        return listOf(premiumAnnualProdDto, premiumProdDto, plusProdDto)
    }

    /**
     * The session token is read at call time. Arguments are positional and must follow the
     * ProductApi declaration, which takes the session first here but second in setContract.
     */
    suspend fun getPodcastPrice(podcastId: Long): Response<PodcastPriceDto> {
        return productApi.getPodcastPrice(userPreferences.session, podcastId)
    }

    /**
     * Here the contract id precedes the session, the reverse of getPodcastPrice.
     */
    suspend fun setContract(idContract: Int): Response<ContractResponse2> {
        return productApi.setContract(idContract, userPreferences.session)
    }

    suspend fun reactivateUserPurchases(operation: ReactivatePurchaseOperation): Response<List<ReactivatePurchaseResponse>> {
        // A fresh default Gson serializes the operation, so JSON keys follow field names or their
        // serialization annotations. asJsonObject throws IllegalStateException if the result is
        // not a JSON object.
        val payload = Gson().toJsonTree(operation).asJsonObject
        // The body is sent as a JsonObject, so the API receives the exact tree built above rather
        // than converting the operation itself.
        return productApi.reactivateUserPurchases(userPreferences.session, payload)
    }

    /**
     * Uses the VCore-based interface, with the code before the session.
     */
    suspend fun redeemGiftCard(code: String): Response<GiftCardResponse> {
        return redeemCodeApi.redeemGiftCard(code, userPreferences.session)
    }

    /**
     * Returns three banners in the fixed order premium, plus, fan. Only premium reads its priority
     * and alternative text from remote config. Plus and fan always have hasPriority false and an
     * empty alternativeText. The color fields hold theme attribute ids, not color values, so they
     * must be resolved against a theme.
     */
    fun getCtaBanners(): List<CtaPlayerBannerDto> =
        listOf(
            CtaPlayerBannerDto(
                bannerType = CtaBannerType.PREMIUM,
                text = remoteConfig.getString("player_screen_premium_text"),
                alternativeText = remoteConfig.getString("player_screen_premium_fans_text"),
                buttonPrimaryColor = R.attr.colorComThemeAccentPrimary,
                buttonSecondaryColor = R.attr.colorComThemeAccentPrimary,
                buttonText = remoteConfig.getString("player_screen_premium_button_text"),
                buttonTextColor = R.attr.colorComThemeOnAccentPrimary,
                hasPriority = remoteConfig.getBoolean("player_screen_has_premium_priority")
            ),
            CtaPlayerBannerDto(
                bannerType = CtaBannerType.PLUS,
                text = remoteConfig.getString("player_screen_plus_text"),
                alternativeText = "",
                buttonPrimaryColor = R.attr.colorComStyleButtonPlusBackground,
                buttonSecondaryColor = R.attr.colorComStyleButtonPlusBackground,
                buttonText = remoteConfig.getString("player_screen_plus_button_text"),
                buttonTextColor = R.attr.colorComStyleButtonPlusText,
                hasPriority = false
            ),
            CtaPlayerBannerDto(
                bannerType = CtaBannerType.FAN,
                text = remoteConfig.getString("player_screen_fans_text"),
                alternativeText = "",
                buttonPrimaryColor = R.attr.colorComStyleButtonPlusBackground,
                buttonSecondaryColor = R.attr.colorComStyleButtonPlusBackground,
                buttonText = remoteConfig.getString("player_screen_fans_button_text"),
                buttonTextColor = R.attr.colorComStyleButtonPlusText,
                hasPriority = false
            )
        )

    /**
     * Light and dark backgrounds are both read on every call, and the caller chooses between them.
     * The title comes from a separate config key.
     */
    fun getProductsHeader() = ProductCommonConfig(
        backgroundLight = remoteConfig.getColor("products_screen_background_light"),
        backgroundDark = remoteConfig.getColor("products_screen_background_dark"),
        screenTitle = remoteConfig.getString("products_screen_title")
    )
}
