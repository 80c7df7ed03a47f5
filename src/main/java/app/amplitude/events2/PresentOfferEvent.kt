/*
 * Describes one offer shown to the user as an analytics event, whose product, trial and price
 * properties Gson writes under snake_case keys. All ten constructor properties are optional vars,
 * so the event can be filled in step by step. presented and eventName stay outside equals and
 * hashCode, so flipping presented never moves an event to another bucket in a set or map.
 */
package app.amplitude.events2

import com.galtetro.app.amplitude.data.model.NoTrialReason
import com.google.gson.annotations.SerializedName

/**
 * This is a plain class rather than a data class, so it has no copy or componentN functions. The
 * hand-written equals, hashCode and toString give it its only value-based behaviour.
 */
class PresentOfferEvent(

    @SerializedName("previous_screen_cta")
    var previousScreenCta: String? = null,
    @SerializedName("previous_screen_cta_option")
    var previousScreenCtaOption: String? = null,
    @SerializedName("appstore_product_name")
    var appstoreProductName: String? = null,
    @SerializedName("appstore_product_id")
    var appstoreProductId: String? = null,
    @SerializedName("galtetro_product_id")
    var galtetroProductId: Int? = null,
    @SerializedName("is_trial")
    var isTrial: Boolean? = null,
    @SerializedName("is_trial_days")
    var trialDays: Int? = null,
    @SerializedName("is_trial_no_trial_reason")
    var noTrialReason: NoTrialReason? = null,
    @SerializedName("product_amount")
    var productAmount: Float? = null,
    @SerializedName("product_currency")
    var productCurrency: String? = null
) : AnalyticsEvent() {
    // Not serialized and not part of equality
    @Transient
    var presented: Boolean = false

    /**
     * Transient keeps this constant out of the Gson output. Every instance reports the same name.
     */
    @Transient
    override val eventName: String = "present_offer"

    /**
     * Any other type, null included, is unequal. The ten properties are then checked in
     * declaration order, and the first mismatch returns false, with two nulls counting as a match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PresentOfferEvent) return false
        if (previousScreenCta != other.previousScreenCta) return false
        if (previousScreenCtaOption != other.previousScreenCtaOption) return false
        if (appstoreProductName != other.appstoreProductName) return false
        if (appstoreProductId != other.appstoreProductId) return false
        if (galtetroProductId != other.galtetroProductId) return false
        if (isTrial != other.isTrial) return false
        if (trialDays != other.trialDays) return false
        if (noTrialReason != other.noTrialReason) return false
        if (productAmount != other.productAmount) return false
        if (productCurrency != other.productCurrency) return false

        return true
    }

    /**
     * With every property null the result is 0, so all events built with no arguments share that
     * hash. Each set property adds its own hash after the earlier terms have been multiplied by
     * 31, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = previousScreenCta?.hashCode() ?: 0
        result = 31 * result + (previousScreenCtaOption?.hashCode() ?: 0)
        result = 31 * result + (appstoreProductName?.hashCode() ?: 0)
        result = 31 * result + (appstoreProductId?.hashCode() ?: 0)
        result = 31 * result + (galtetroProductId?.hashCode() ?: 0)
        result = 31 * result + (isTrial?.hashCode() ?: 0)
        result = 31 * result + (trialDays?.hashCode() ?: 0)
        result = 31 * result + (noTrialReason?.hashCode() ?: 0)
        result = 31 * result + (productAmount?.hashCode() ?: 0)
        result = 31 * result + (productCurrency?.hashCode() ?: 0)
        return result
    }

    /**
     * Several printed labels differ from the property names: origin and originOption stand for
     * previousScreenCta and previousScreenCtaOption, price for productAmount, currencyIso for
     * productCurrency, and the two product labels for the appstore properties. presented is not
     * printed.
     */
    override fun toString(): String {
        return "PresentOfferEvent(origin=$previousScreenCta, originOption=$previousScreenCtaOption, googleProductName=$appstoreProductName, googleProductId=$appstoreProductId, galtetroProductId=$galtetroProductId, isTrial=$isTrial, trialDays=$trialDays, noTrialReason=$noTrialReason, price=$productAmount, currencyIso=$productCurrency)"
    }
}
