/*
 * Builds analytics events that tag purchases and content origins with UTM-style keys plus store
 * and product ids. Attribution collects keys on one builder through chained with* calls, then
 * toAnalyticEvent adds the locator and visit parameters and builds the AnalyticEvent. PurchasePlus
 * and PurchaseSupportPodcast are singletons whose methods return builders from builder("") preset
 * for a fixed campaign, so callers finish the event themselves. Each factory is Parcelable but
 * writes only a marker int; its creator reads that int back and returns a new Attribution or the
 * singleton instance.
 */
package com.galtetro.app.util.analytics.custom

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.premium.data.products.PremiumProducts
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.PredefinedEventFactory

/**
 * The nested factories extend PredefinedEventFactory, not this class, and take their key names
 * from this class's companion object.
 */
abstract class CustomEventFactory : Parcelable {

    class Attribution : PredefinedEventFactory() {

        /**
         * Every with* call and toAnalyticEvent writes to this one builder, which is created with
         * an empty name, so chained calls add up on a single event.
         */
        private val builder = builder("")

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Only a marker is written, and the creator returns a new Attribution, so keys added
            // through the with* methods are not carried across a parcel.
            out.writeInt(1)
        }

        fun withPlusPurchase(utmTerm: String): Attribution{
            builder.putString(UTM_TERM, utmTerm)
                    .putString(UTM_CAMPAIGN, "compra_plus")
                    .putString(STORE_ID, PremiumProducts.plusProduct.storeId)
                    .putString(PRODUCT_ID, PremiumProducts.plusProduct.productId.toString())
            return this
        }

        fun withPremiumPurchase(utmTerm: String): Attribution{
            builder.putString(UTM_TERM, utmTerm)
                    .putString(UTM_CAMPAIGN, "compra_premium")
                    .putString(PRODUCT_ID, PremiumProducts.premiumMontlyProduct.productId.toString())
                    .putString(STORE_ID, PremiumProducts.premiumMontlyProduct.storeId)
            return this
        }

        /**
         * Uses the same "compra_premium" campaign as withPremiumPurchase but takes the ids of the
         * yearly product instead of the monthly one.
         */
        fun withPremiumBundlePurchase(utmTerm: String): Attribution{
            builder.putString(UTM_TERM, utmTerm)
                    .putString(UTM_CAMPAIGN, "compra_premium")
                    .putString(PRODUCT_ID, PremiumProducts.premiumYearlyProduct.productId.toString())
                    .putString(STORE_ID, PremiumProducts.premiumYearlyProduct.storeId)
            return this
        }

        fun withPodcast(podcastId: String): Attribution{
            builder.putString(UTM_SOURCE, podcastId)
                .putString(UTM_MEDIUM, MEDIUM_PODCAST)
            return this
        }
        fun withTerm(term: String): Attribution{
            builder.putString(UTM_TERM, term)
            return this
        }

        fun withRadio(radioId: String): Attribution{
            builder.putString(UTM_SOURCE, radioId)
                .putString(UTM_MEDIUM, MEDIUM_RADIO)
            return this
        }

        fun withContent(content: String): Attribution{
            builder.putString(UTM_CONTENT, content)
            return this
        }

        /**
         * Puts the locator first, then each visit parameter in the map's iteration order. An empty
         * map adds nothing beyond the locator.
         */
        fun toAnalyticEvent(locator: String, visitParams: Map<String, String>): AnalyticEvent {
            builder.putString(LOCATOR, locator)
            for ((key, value) in visitParams) {
                builder.putString(key, value)
            }
            return builder.build()
        }

        private class AttributionCreator : Parcelable.Creator<Attribution> {
            override fun createFromParcel(parcel: Parcel): Attribution {
                // Consumes the marker from writeToParcel so the parcel's read position stays in
                // step with what was written.
                parcel.readInt()
                return Attribution()
            }

            override fun newArray(size: Int): Array<Attribution?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Attribution> = AttributionCreator()
        }


    }

    object PurchasePlus : PredefinedEventFactory() {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        fun fromConfiguration() =
            withContent("configuration")

        /**
         * Public entry point that presets the "compra_plus" campaign with the plus product's store
         * and product ids. withContent builds on it.
         */
        fun baseBuilder() =
            builder("")
                    .putString(UTM_CAMPAIGN, "compra_plus")
                    .putString(STORE_ID, PremiumProducts.plusProduct.storeId)
                    .putString(PRODUCT_ID, PremiumProducts.plusProduct.productId.toString())

        private fun withContent(content: String) =
                baseBuilder().putString(UTM_CONTENT, content)

        private class PurchasePlusCreator : Parcelable.Creator<PurchasePlus> {
            override fun createFromParcel(parcel: Parcel): PurchasePlus {
                parcel.readInt()
                // Returns the existing singleton instead of building an object, so unparceling
                // keeps a single PurchasePlus.
                return PurchasePlus
            }

            override fun newArray(size: Int): Array<PurchasePlus?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField val CREATOR: Parcelable.Creator<PurchasePlus> = PurchasePlusCreator()
    }

    object PurchaseSupportPodcast : PredefinedEventFactory() {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        /**
         * The four from* methods share the "compra_fans" campaign and podcast medium and differ
         * only in their content label. The given id becomes the source.
         */
        fun fromPodcastList(associatedId: String) =
            withContent("podcastList")
                    .putString(UTM_SOURCE, associatedId)
                    .putString(UTM_MEDIUM, MEDIUM_PODCAST)

        fun fromAudioInfo(associatedId:String) =
            withContent("audioInfo")
                    .putString(UTM_SOURCE, associatedId)
                    .putString(UTM_MEDIUM, MEDIUM_PODCAST)

        fun fromPlayerAd(associatedId:String) =
            withContent("player_ad")
                    .putString(UTM_SOURCE, associatedId)
                    .putString(UTM_MEDIUM, MEDIUM_PODCAST)

        fun fromPreview(associatedId:String) =
            withContent("preview")
                    .putString(UTM_SOURCE, associatedId)
                    .putString(UTM_MEDIUM, MEDIUM_PODCAST)

        /**
         * A new builder("") is started on every call, with the campaign and content keys set
         * before the caller adds source and medium.
         */
        private fun withContent(content: String) =
                builder("").putString(UTM_CAMPAIGN, "compra_fans").putString(UTM_CONTENT, content)

        private class PurchaseSupportPodcastCreator : Parcelable.Creator<PurchaseSupportPodcast> {
            override fun createFromParcel(parcel: Parcel): PurchaseSupportPodcast {
                parcel.readInt()

                // Returns the singleton after the marker int has been consumed, matching
                // writeToParcel.
                return PurchaseSupportPodcast
            }

            override fun newArray(size: Int): Array<PurchaseSupportPodcast?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField final val CREATOR: Parcelable.Creator<PurchaseSupportPodcast> = PurchaseSupportPodcastCreator()
    }

    /**
     * Key names and medium values shared by all the nested factories. Attribution's with* methods
     * and the purchase factories write to the same keys.
     */
    companion object {
        const val STORE_ID = "store_id"
        const val UTM_MEDIUM = "utm_medium"
        const val UTM_CONTENT = "utm_content"
        const val PRODUCT_ID = "product_id"
        const val UTM_CAMPAIGN = "utm_campaign"
        const val UTM_SOURCE = "utm_source"
        const val UTM_TERM = "utm_term"
        const val MEDIUM_PODCAST = "podcast"
        const val MEDIUM_RADIO = "radio"
        const val LOCATOR = "internal_locator"
    }
}
