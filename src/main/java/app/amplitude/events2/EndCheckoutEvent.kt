/*
 * Models an "end_checkout" analytics event that records the checkout result, the product and price
 * involved, and the screen the checkout came from, each as a private nullable field Gson writes
 * under its @SerializedName key. Values arrive through the all-defaults constructor or the set
 * methods. previousScreenCtaOption has no setter, so it can be set only at construction. equals
 * and hashCode cover all twelve payload fields in the same order, while the transient eventName is
 * neither serialized nor compared.
 */
package app.amplitude.events2

import com.galtetro.app.amplitude.data.model.ErrorCheckout
import com.google.gson.annotations.SerializedName

/**
 * A bare EndCheckoutEvent() call resolves to this no-argument constructor and leaves all fields
 * null.
 */
class EndCheckoutEvent() : AnalyticsEvent() {
    @Transient
    override val eventName: String = "end_checkout"
    @SerializedName("previous_screen_cta")
    private var previousScreenCta: String? = null
    @SerializedName("previous_screen_cta_option")
    private var previousScreenCtaOption: String? = null
    @SerializedName("appstore_product_name")
    private var appstoreProductName: String? = null
    @SerializedName("appstore_product_id")
    private var appstoreProductId: String? = null
    @SerializedName("galtetro_product_id")
    private var galtetroProductId: Int? = null
    /**
     * productAmount and revenue are single-precision Float, so a price is held only as the nearest
     * Float value, with about seven significant digits.
     */
    @SerializedName("product_amount")
    private var productAmount: Float? = null
    @SerializedName("product_currency")
    private var productCurrency: String? = null
    /**
     * The backslash stops Kotlin string templating, so the key is the literal text $quantity with
     * a leading dollar sign; $revenue and $productId work the same way. Without the backslash the
     * string would become a template, which an annotation argument cannot be.
     */
    @SerializedName("\$quantity")
    private var quantity: Int? = null
    @SerializedName("\$revenue")
    private var revenue: Float? = null
    @SerializedName("\$productId")
    private var productId: String? = null
    @SerializedName("checkout_success")
    private var checkoutSuccess: Boolean? = null
    @SerializedName("error_message")
    private var errorMessage: ErrorCheckout? = null

    /**
     * Delegating to this() runs the field initializers first, so arguments left at their defaults
     * remain null.
     */
    constructor(previousScreenCta: String? = null, previousScreenCtaOption: String? = null, appstoreProductName: String? = null, appstoreProductId: String? = null, galtetroProductId: Int? = null, productAmount: Float? = null, productCurrency: String? = null, quantity: Int? = null, revenue: Float? = null, productId: String? = null, checkoutSuccess: Boolean? = null, errorMessage: ErrorCheckout? = null) : this() {
        this.previousScreenCta = previousScreenCta
        this.previousScreenCtaOption = previousScreenCtaOption
        this.appstoreProductName = appstoreProductName
        this.appstoreProductId = appstoreProductId
        this.galtetroProductId = galtetroProductId
        this.productAmount = productAmount
        this.productCurrency = productCurrency
        this.quantity = quantity
        this.revenue = revenue
        this.productId = productId
        this.checkoutSuccess = checkoutSuccess
        this.errorMessage = errorMessage
    }


    /**
     * A null argument clears the field, so under Gson defaults its key disappears from the JSON.
     */
    fun setProductCurrency(productCurrency: String?) {
        this.productCurrency = productCurrency
    }

    fun setErrorMessage(errorMessage: ErrorCheckout?) {
        this.errorMessage = errorMessage
    }

    fun setAppstoreProductId(appstoreProductId: String?) {
        this.appstoreProductId = appstoreProductId
    }

    fun setAppstoreProductName(appstoreProductName: String?) {
        this.appstoreProductName = appstoreProductName
    }

    fun setGaltetroProductId(galtetroProductId: Int?) {
        this.galtetroProductId = galtetroProductId
    }

    fun setPreviousScreenCta(previousScreenCta: String?) {
        this.previousScreenCta = previousScreenCta
    }

    fun setProductAmount(productAmount: Float?) {
        this.productAmount = productAmount
    }

    fun setProductId(productId: String?) {
        this.productId = productId
    }

    fun setQuantity(quantity: Int?) {
        this.quantity = quantity
    }

    fun setRevenue(revenue: Float?) {
        this.revenue = revenue
    }

    fun setCheckoutSuccess(checkoutSuccess: Boolean?) {
        this.checkoutSuccess = checkoutSuccess
    }

    /**
     * Each field is compared with ==, so two nulls match. Any non-null value must equal its
     * counterpart for the events to be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EndCheckoutEvent) return false
        if (this.previousScreenCta != other.previousScreenCta) return false
        if (this.previousScreenCtaOption != other.previousScreenCtaOption) return false
        if (this.appstoreProductName != other.appstoreProductName) return false
        if (this.appstoreProductId != other.appstoreProductId) return false
        if (this.galtetroProductId != other.galtetroProductId) return false
        if (this.productAmount != other.productAmount) return false
        if (this.productCurrency != other.productCurrency) return false
        if (this.quantity != other.quantity) return false
        if (this.revenue != other.revenue) return false
        if (this.productId != other.productId) return false
        if (this.checkoutSuccess != other.checkoutSuccess) return false
        if (this.errorMessage != other.errorMessage) return false
        return true
    }

    /**
     * Folds the fields in the same order equals checks them, with null contributing 0. Example:
     * with only quantity = 2 set, four more fields follow, so the result is 2 × 31^4 = 1847042.
     */
    override fun hashCode(): Int {
        var result = 0
        result = result * 31 + (previousScreenCta?.hashCode() ?: 0)
        result = result * 31 + (previousScreenCtaOption?.hashCode() ?: 0)
        result = result * 31 + (appstoreProductName?.hashCode() ?: 0)
        result = result * 31 + (appstoreProductId?.hashCode() ?: 0)
        result = result * 31 + (galtetroProductId?.hashCode() ?: 0)
        result = result * 31 + (productAmount?.hashCode() ?: 0)
        result = result * 31 + (productCurrency?.hashCode() ?: 0)
        result = result * 31 + (quantity?.hashCode() ?: 0)
        result = result * 31 + (revenue?.hashCode() ?: 0)
        result = result * 31 + (productId?.hashCode() ?: 0)
        result = result * 31 + (checkoutSuccess?.hashCode() ?: 0)
        result = result * 31 + (errorMessage?.hashCode() ?: 0)
        return result
    }

    /**
     * The labels are neither the property names nor the JSON keys. previousScreenCta prints as
     * origin, appstoreProductName as googleProductName, productAmount as price, productCurrency as
     * currencyIso and checkoutSuccess as success, so log searches must use these labels.
     */
    override fun toString(): String {
        return "EndCheckoutEvent(origin=$previousScreenCta, originOption=$previousScreenCtaOption, googleProductName=$appstoreProductName, googleProductId=$appstoreProductId, galtetroProductId=$galtetroProductId, price=$productAmount, currencyIso=$productCurrency, quantity=$quantity, revenue=$revenue, productId=$productId, success=$checkoutSuccess, errorMessage=$errorMessage)"
    }
}
