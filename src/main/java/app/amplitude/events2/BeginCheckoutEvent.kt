package app.amplitude.events2

import com.google.gson.annotations.SerializedName

/**
 * Written for this build (the class was missing): the Amplitude "begin_checkout" event that
 * MakePurchaseUseCase fills when a purchase starts. Its product fields are named as in
 * EndCheckoutEvent; the screens come from EventContext.
 */
class BeginCheckoutEvent : AnalyticsEvent() {
    @Transient
    override val eventName: String = "begin_checkout"
    @SerializedName("analytics_location_id")
    private var analyticsLocationId: String? = null
    @SerializedName("appstore_product_name")
    private var appstoreProductName: String? = null
    @SerializedName("appstore_product_id")
    private var appstoreProductId: String? = null
    @SerializedName("galtetro_product_id")
    private var galtetroProductId: Int? = null
    @SerializedName("product_amount")
    private var productAmount: Float? = null
    @SerializedName("product_currency")
    private var productCurrency: String? = null

    fun setAnalyticsLocationId(analyticsLocationId: String?) {
        this.analyticsLocationId = analyticsLocationId
    }

    fun setAppstoreProductName(appstoreProductName: String?) {
        this.appstoreProductName = appstoreProductName
    }

    fun setAppstoreProductId(appstoreProductId: String?) {
        this.appstoreProductId = appstoreProductId
    }

    fun setGaltetroProductId(galtetroProductId: Int?) {
        this.galtetroProductId = galtetroProductId
    }

    fun setProductAmount(productAmount: Float?) {
        this.productAmount = productAmount
    }

    fun setProductCurrency(productCurrency: String?) {
        this.productCurrency = productCurrency
    }
}
