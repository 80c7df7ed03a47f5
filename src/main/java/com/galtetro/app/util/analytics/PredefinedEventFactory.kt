/*
 * Builds analytics events with fixed event names and parameter keys, grouped into one nested type
 * per event kind, all sharing a base that creates a fresh AnalyticEvent.Builder for any event
 * name. Most groups are singleton objects whose methods start a new builder on each call and
 * return either a built AnalyticEvent or an unbuilt builder for the caller to extend. The
 * promotion objects instead keep one builder each for the life of the process, so every call
 * mutates the same builder and returns events built from it. AddToCart is the one class, so each
 * instance owns its own builder and is configured through a fluent chain. Every type is Parcelable
 * with the same one-int format, and each creator reads that int back and returns the singleton or
 * a fresh instance.
 */
package com.galtetro.app.util.analytics

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.premium.presentation.viewmodel.GeneralPurposeWebViewViewModel
import com.galtetro.app.ui.WebViewFragment

/**
 * Base for every event group; buildEvent and builder read no instance state, so calling them on
 * any subclass or object gives the same result for the same name.
 */
abstract class PredefinedEventFactory : Parcelable {
    /**
     * Produces an event that carries only its name and no parameters.
     */
    fun buildEvent(eventName: String): AnalyticEvent {
        return this.builder(eventName).build()
    }

    fun builder(eventName: String): AnalyticEvent.Builder {
        return AnalyticEvent.Builder(eventName)
    }

    /**
     * Writes a single marker int and nothing else; each creator below reads exactly one int back,
     * so the write and read sides stay in step as long as no subclass writes more.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each instance owns its builder, which starts with the event name add_to_cart and quantity 1,
     * so separate AddToCart objects do not share fields.
     */
    class AddToCart : PredefinedEventFactory() {
        /**
         * Runs once per instance, through the inherited builder method, before any with* call can
         * add fields.
         */
        private val eventBuilder = builder("add_to_cart").putInt("quantity", 1)

        /**
         * Returns this so the chain can go on to withItemName or to one of the builder-returning
         * setters.
         */
        fun withItemId(itemName: String): AddToCart {
            eventBuilder.putString("item_id", itemName)
            return this
        }

        fun withItemName(itemName: String): AddToCart {
            eventBuilder.putString("item_name", itemName)
            return this
        }

        /**
         * Returns the underlying builder rather than AddToCart, so item id and name must be set
         * earlier in the chain; for example
         * AddToCart().withItemId(ITEM_ID_PLUS).withItemName(ITEM_NAME_PLUS).withValue(4.99f) then
         * continues on the builder.
         */
        fun withValue(value: Float): AnalyticEvent.Builder {
            return eventBuilder.putFloat("value", value)
        }

        fun withCurrency(currency: String): AnalyticEvent.Builder {
            return eventBuilder.putString("currency", currency)
        }

        /**
         * The origin may be null and is handed to putString unchanged; the ORIGIN_* constants in
         * the companion are the values set here.
         */
        fun withLocationId(origin: String?): AnalyticEvent.Builder {
            return eventBuilder.putString("location_id", origin)
        }

        /**
         * Delegates so an AddToCart parcel holds only the base marker int, matching what
         * AddToCartCreator reads.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        /**
         * The ITEM_ID and ITEM_NAME values equal the literals written by the promotion objects and
         * the purchase and checkout builders below, so the same product carries the same id across
         * those events.
         */
        companion object {
            @JvmField
            val CREATOR: Creator<AddToCart> = AddToCartCreator()

            //ITEM IDs
            const val ITEM_ID_PREMIUM_MONTHLY = "premium_listener"
            const val ITEM_ID_PREMIUM_ANNUAL = "premium_listener_anual"
            const val ITEM_ID_PLUS = "plus_listener"

            // Item names
            const val ITEM_NAME_PLUS = "plus"
            const val ITEM_NAME_PREMIUM = "premium"

            //Origins
            const val ORIGIN_CONFIGURATION = "configuration"
            const val ORIGIN_CMP_REJECTED = "gdpr_reject"
        }

        class AddToCartCreator : Creator<AddToCart> {
            override fun createFromParcel(parcel: Parcel): AddToCart {
                // Consumes the marker int; the returned AddToCart is new and holds only
                // add_to_cart and quantity 1, so item id, name, value, currency and location set
                // before parceling are not restored.
                parcel.readInt()
                return AddToCart()
            }

            override fun newArray(size: Int): Array<AddToCart?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Singleton; each call builds a new sign_up event, so no state carries between calls.
     */
    object SignUp : PredefinedEventFactory() {

        private fun buildSignUp(method: String): AnalyticEvent {
            return builder("sign_up").putString("method", method).build()
        }

        fun emailSignUp(): AnalyticEvent {
            return buildSignUp("email")
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        @JvmField
        val CREATOR: Creator<SignUp> = SignUpCreator()

        class SignUpCreator : Creator<SignUp> {
            override fun createFromParcel(parcel: Parcel): SignUp {
                parcel.readInt()
                // Returns the existing singleton, so the object read from a parcel is identical to
                // the one written.
                return SignUp
            }

            override fun newArray(size: Int): Array<SignUp?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The three public methods differ only in the method string passed to buildLogin, and each
     * call yields a new login event.
     */
    object Login : PredefinedEventFactory() {

        private fun buildLogin(method: String): AnalyticEvent {
            return builder("login").putString("method", method).build()
        }

        fun facebookLogin(): AnalyticEvent {
            return buildLogin("facebook")
        }

        fun googleLogin(): AnalyticEvent {
            return buildLogin("google")
        }

        fun emailLogin(): AnalyticEvent {
            return buildLogin("email")
        }


        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        @JvmField
        val CREATOR: Creator<Login> = LoginCreator()

        class LoginCreator : Creator<Login> {
            override fun createFromParcel(parcel: Parcel): Login {
                parcel.readInt()
                return Login
            }

            override fun newArray(size: Int): Array<Login?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Keeps one builder, created when the object is first used, with three fixed fields whose
     * item_id equals AddToCart.ITEM_ID_PREMIUM_MONTHLY; every withLocation call writes location_id
     * onto that same builder before building.
     */
    object PresentOfferPremiumMonthtly : PredefinedEventFactory(), LocationPromotion {
        private var eventBuilder = AnalyticEvent.Builder("view_promotion")
            .putString("item_id", "premium_listener")
            .putString("item_name", "premium")
            .putString("item_category", "premium")

        /**
         * A null locationId is passed to putString unchanged, and the event is built from the
         * shared builder, so later calls reuse the fields set here.
         */
        override fun withLocation(locationId: String?): AnalyticEvent {
            eventBuilder.putString("location_id", locationId)
            return eventBuilder.build()
        }



        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        @JvmField
        val CREATOR: Creator<PresentOfferPremiumMonthtly> = PresentOfferPremiumMonthlyCreator()

        class PresentOfferPremiumMonthlyCreator : Creator<PresentOfferPremiumMonthtly> {
            override fun createFromParcel(parcel: Parcel): PresentOfferPremiumMonthtly {
                parcel.readInt()
                return PresentOfferPremiumMonthtly
            }

            override fun newArray(size: Int): Array<PresentOfferPremiumMonthtly?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same shape as the monthly offer, with item_id equal to AddToCart.ITEM_ID_PREMIUM_ANNUAL; its
     * builder is separate from the monthly one.
     */
    object PresentOfferPremiumAnnual : PredefinedEventFactory(), LocationPromotion {

        private var eventBuilder = AnalyticEvent.Builder("view_promotion")
            .putString("item_id", "premium_listener_anual")
            .putString("item_name", "premium")
            .putString("item_category", "premium")

        override fun withLocation(locationInfo: String?): AnalyticEvent {
            eventBuilder.putString("location_id", locationInfo)
            return eventBuilder.build()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        @JvmField
        val CREATOR: Creator<PresentOfferPremiumAnnual> = PresentOfferPremiumAnnualCreator()

        class PresentOfferPremiumAnnualCreator : Creator<PresentOfferPremiumAnnual> {
            override fun createFromParcel(parcel: Parcel): PresentOfferPremiumAnnual {
                parcel.readInt()
                return PresentOfferPremiumAnnual
            }

            override fun newArray(size: Int): Array<PresentOfferPremiumAnnual?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same shape again, with item_id, item_name and item_category taken from the plus constants;
     * configuredBuilder writes to the same builder that withLocation uses.
     */
    object PresentOfferPlus : PredefinedEventFactory(), LocationPromotion {

        private var eventBuilder = AnalyticEvent.Builder("view_promotion")
            .putString("item_id", "plus_listener")
            .putString("item_name", "plus")
            .putString("item_category", "plus")

        override fun withLocation(locationInfo: String?): AnalyticEvent {
            eventBuilder.putString("location_id", locationInfo)
            return eventBuilder.build()
        }

        /**
         * Sets location_id to AddToCart.ORIGIN_CONFIGURATION and hands back the shared builder
         * unbuilt, so the caller can add fields before building; whatever the caller adds goes
         * onto that same builder, which withLocation also uses.
         */
        fun configuredBuilder(): AnalyticEvent.Builder {
            eventBuilder.putString("location_id", AddToCart.ORIGIN_CONFIGURATION)
            return eventBuilder
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        @JvmField
        val CREATOR: Creator<PresentOfferPlus> = PresentOfferPlusCreator()

        class PresentOfferPlusCreator : Creator<PresentOfferPlus> {
            override fun createFromParcel(parcel: Parcel): PresentOfferPlus {
                parcel.readInt()
                return PresentOfferPlus
            }

            override fun newArray(size: Int): Array<PresentOfferPlus?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Starts with only item_category; item id, name and location are added by the chain methods,
     * usually withItemId, withItemName and withOrigin or withViewModelOrigin, then either
     * builder.build() or withLocation. All of these write to one builder shared by every caller.
     */
    object PresentOfferSupport : PredefinedEventFactory(), LocationPromotion {

        private val eventBuilder = AnalyticEvent.Builder("view_promotion")
            .putString("item_category", "apoyar")

        /** The shared builder, for callers that set the location through withViewModelOrigin. */
        @get:JvmName("builderValue")
        val builder: AnalyticEvent.Builder
            get() = eventBuilder

        /**
         * Builds the id with a string template, so 42 becomes apoyar_42 and a null id becomes
         * apoyar_null.
         */
        fun withItemId(itemId: Long?): PresentOfferSupport {
            eventBuilder.putString("item_id", "apoyar_$itemId")
            return this
        }

        fun withItemName(itemName: String?): PresentOfferSupport {
            eventBuilder.putString("item_name", itemName)
            return this
        }

        /**
         * Writes the given location, null included, and builds; the item id and name from earlier
         * chain calls stay on the shared builder.
         */
        override fun withLocation(locationInfo: String?): AnalyticEvent {
            eventBuilder.putString("location_id", locationInfo)
            return eventBuilder.build()
        }

        /**
         * Maps four origins to fixed location strings, for example PLAYER_AD to player_ad; any
         * other origin or null leaves location_id as it already is on the shared builder, which
         * may hold a value from an earlier call.
         */
        fun withOrigin(origin: WebViewFragment.Origin?): PresentOfferSupport {
            when (origin) {
                WebViewFragment.Origin.PODCAST_LIST_HEADER -> eventBuilder.putString("location_id", "podcastList")
                WebViewFragment.Origin.AUDIO_INFO -> eventBuilder.putString("location_id", "audioInfo")
                WebViewFragment.Origin.PLAYER_AD -> eventBuilder.putString("location_id", "player_ad")
                WebViewFragment.Origin.PREVIEW -> eventBuilder.putString("location_id", "preview")
                else -> {}
            }
            return this
        }

        /**
         * Same mapping as withOrigin but for the view model's Origin enum; the two mappings must
         * be changed together to keep location strings the same for both callers.
         */
        fun withViewModelOrigin(origin: GeneralPurposeWebViewViewModel.Origin?): PresentOfferSupport {
            when (origin) {
                GeneralPurposeWebViewViewModel.Origin.PODCAST_LIST_HEADER -> eventBuilder.putString("location_id", "podcastList")
                GeneralPurposeWebViewViewModel.Origin.AUDIO_INFO -> eventBuilder.putString("location_id", "audioInfo")
                GeneralPurposeWebViewViewModel.Origin.PLAYER_AD -> eventBuilder.putString("location_id", "player_ad")
                GeneralPurposeWebViewViewModel.Origin.PREVIEW -> eventBuilder.putString("location_id", "preview")
                else -> {}
            }
            return this
        }

        /**
         * Returns the same builder as the builder property; that property's getter is renamed to
         * builderValue on the JVM so it does not clash with this function's JVM name getBuilder.
         */
        fun getBuilder(): AnalyticEvent.Builder {
            return eventBuilder
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        @JvmField
        val CREATOR: Creator<PresentOfferSupport> = PresentOfferSupportCreator()

        class PresentOfferSupportCreator : Creator<PresentOfferSupport> {
            override fun createFromParcel(parcel: Parcel): PresentOfferSupport {
                parcel.readInt()
                return PresentOfferSupport
            }

            override fun newArray(size: Int): Array<PresentOfferSupport?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each method builds a new share event carrying item_id and content_type, so no state is
     * shared between calls.
     */
    object Share : PredefinedEventFactory() {

        /**
         * The empty default lets appShare omit an id while every share event still carries an
         * item_id key.
         */
        private fun buildShare(shareType: String, shareItemId: String = ""): AnalyticEvent {
            return builder("share").putString("item_id", shareItemId)
                .putString("content_type", shareType).build()
        }

        /**
         * The numeric model id is turned into its decimal string, for example 15 becomes "15".
         */
        fun audioShare(audio: Audio): AnalyticEvent {
            return buildShare("audio", audio.id.toString())
        }

        fun playlistShare(playlist: AudioPlaylist): AnalyticEvent {
            return buildShare("lista", playlist.id.toString())
        }

        fun podcastShare(podcast: Podcast): AnalyticEvent {
            return buildShare("podcast", podcast.id.toString())
        }

        fun appShare(): AnalyticEvent {
            return buildShare("app")
        }

        /**
         * Uses content_type lista, the same value as playlistShare, so radio and playlist shares
         * differ only by their item_id.
         */
        fun radioShare(radio: Radio): AnalyticEvent {
            return buildShare("lista", radio.id.toString())
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        @JvmField
        val CREATOR: Creator<Share> = ShareCreator()

        class ShareCreator : Creator<Share> {
            override fun createFromParcel(parcel: Parcel): Share {
                parcel.readInt()
                return Share
            }

            override fun newArray(size: Int): Array<Share?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The three values are passed to putString as given, with no check or change.
     */
    object CampaignDetails : PredefinedEventFactory() {

        /**
         * Builds immediately, so every call returns a finished campaign_details event.
         */
        fun buildCampaign(source: String, medium: String, campaign: String): AnalyticEvent {
            return builder("campaign_details")
                .putString("source", source)
                .putString("medium", medium)
                .putString("campaign", campaign)
                .build()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        @JvmField
        val CREATOR: Creator<CampaignDetails> = CampaignDetailsCreator()

        class CampaignDetailsCreator : Creator<CampaignDetails> {
            override fun createFromParcel(parcel: Parcel): CampaignDetails {
                parcel.readInt()
                return CampaignDetails
            }

            override fun newArray(size: Int): Array<CampaignDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns unbuilt builders so the caller can add further fields before calling build; each
     * call starts a new builder, so calls do not affect each other.
     */
    object EcommercePurchase : PredefinedEventFactory() {

        fun premiumPurchase(): AnalyticEvent.Builder {
            // The fixed transaction ids equal the AddToCart.ITEM_ID constants; withTransactionId
            // covers any other id.
            return builder("purchase").putString("transaction_id", "premium_listener")
        }

        fun withTransactionId(transactionId: String): AnalyticEvent.Builder {
            return builder("purchase").putString("transaction_id", transactionId)
        }

        fun annualPurchase(): AnalyticEvent.Builder {
            return builder("purchase").putString("transaction_id", "premium_listener_anual")
        }

        fun plusPurchase(): AnalyticEvent.Builder {
            return builder("purchase").putString("transaction_id", "plus_listener")
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        @JvmField
        val CREATOR: Creator<EcommercePurchase> = EcommercePurchaseCreator()

        class EcommercePurchaseCreator : Creator<EcommercePurchase> {
            override fun createFromParcel(parcel: Parcel): EcommercePurchase {
                parcel.readInt()
                return EcommercePurchase
            }

            override fun newArray(size: Int): Array<EcommercePurchase?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same shape as EcommercePurchase but with the event name begin_checkout, and each method
     * again returns a new unbuilt builder.
     */
    object BeginCheckout : PredefinedEventFactory() {

        fun premiumEvent(): AnalyticEvent.Builder {
            return builder("begin_checkout").putString("transaction_id", "premium_listener")
        }

        fun withTransactionId(transactionId: String): AnalyticEvent.Builder {
            return builder("begin_checkout").putString("transaction_id", transactionId)
        }

        fun annualPremiumEvent(): AnalyticEvent.Builder {
            return builder("begin_checkout").putString("transaction_id", "premium_listener_anual")
        }

        fun plusEvent(): AnalyticEvent.Builder {
            return builder("begin_checkout").putString("transaction_id", "plus_listener")
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        @JvmField
        val CREATOR: Creator<BeginCheckout> = BeginCheckoutCreator()

        class BeginCheckoutCreator : Creator<BeginCheckout> {
            override fun createFromParcel(parcel: Parcel): BeginCheckout {
                parcel.readInt()
                return BeginCheckout
            }

            override fun newArray(size: Int): Array<BeginCheckout?> {
                return arrayOfNulls(size)
            }
        }
    }

    /** A promotion event that is completed with the location where it was shown. */
    interface LocationPromotion {
        /**
         * Implementations write location_id onto their own builder and return a built event; a
         * null location is allowed by the signature.
         */
        fun withLocation(locationInfo: String?): AnalyticEvent

    }

    /**
     * Each method builds a new event; searchEvent uses the search name and the three view methods
     * share view_item.
     */
    object Search : PredefinedEventFactory() {

        private fun buildSearchItem(
            podcastId: String, podcastName: String,
            category: String, originId: String
        ): AnalyticEvent {
            // Every view_item event carries the same four keys; the three callers differ only in
            // the category value, podcast, list or radio.
            return builder("view_item").putString("item_id", podcastId)
                .putString("item_name", podcastName)
                .putString("item_category", category)
                .putString("location_id", originId)
                .build()
        }

        fun searchEvent(searchTerm: String): AnalyticEvent {
            return builder("search").putString("search_term", searchTerm).build()
        }

        fun podcastView(podcastId: String, podcastName: String, originId: String): AnalyticEvent {
            return buildSearchItem(podcastId, podcastName, "podcast", originId)
        }

        fun listView(podcastId: String, podcastName: String, originId: String): AnalyticEvent {
            return buildSearchItem(podcastId, podcastName, "list", originId)
        }

        fun radioView(podcastId: String, podcastName: String, originId: String): AnalyticEvent {
            return buildSearchItem(podcastId, podcastName, "radio", originId)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        @JvmField
        val CREATOR: Creator<Search> = SearchCreator()

        class SearchCreator : Creator<Search> {
            override fun createFromParcel(parcel: Parcel): Search {
                parcel.readInt()
                return Search
            }

            override fun newArray(size: Int): Array<Search?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The event is built once, when the object is first used, and kept for the life of the
     * process.
     */
    object TutorialBegin : PredefinedEventFactory() {

        private val cachedEvent = buildEvent("tutorial_begin")

        /**
         * Returns the same AnalyticEvent instance on every call, never a new one.
         */
        fun getEvent(): AnalyticEvent {
            return cachedEvent
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        @JvmField
        val CREATOR: Creator<TutorialBegin> = TutorialBeginCreator()

        class TutorialBeginCreator : Creator<TutorialBegin> {
            override fun createFromParcel(parcel: Parcel): TutorialBegin {
                parcel.readInt()
                return TutorialBegin
            }

            override fun newArray(size: Int): Array<TutorialBegin?> {
                return arrayOfNulls(size)
            }
        }
    }

    object TutorialComplete : PredefinedEventFactory() {
        /**
         * Built once on first use of the object, so getEvent always hands out that single
         * instance.
         */
        private val cachedEvent = buildEvent("tutorial_complete")

        fun getEvent(): AnalyticEvent {
            return cachedEvent
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        @JvmField
        val CREATOR: Creator<TutorialComplete> = TutorialCompleteCreator()

        class TutorialCompleteCreator : Creator<TutorialComplete> {
            override fun createFromParcel(parcel: Parcel): TutorialComplete {
                parcel.readInt()
                return TutorialComplete
            }

            override fun newArray(size: Int): Array<TutorialComplete?> {
                return arrayOfNulls(size)
            }
        }
    }

    object UnlockAchievement : PredefinedEventFactory() {
        private fun buildAchievement(achievementName: String): AnalyticEvent {
            // SignUp.builder makes a new builder exactly as this object's own builder would,
            // because the base method uses no instance state; it does force the SignUp object to
            // be initialized.
            return SignUp.builder("unlock_achievement").putString("achievement_id", achievementName).build()
        }

        /**
         * Each achievement method only passes a fixed id to buildAchievement, so every call
         * returns a new unlock_achievement event.
         */
        fun userLogged(): AnalyticEvent {
            return buildAchievement("user_logged")
        }

        fun firstSubscription(): AnalyticEvent {
            return buildAchievement("first_subscription")
        }

        fun boughtPremium(): AnalyticEvent {
            return buildAchievement("bought_premium")
        }

        fun boughtPremiumAnnual(): AnalyticEvent {
            return buildAchievement("bought_premium_anual")
        }

        fun boughtPlus(): AnalyticEvent {
            return buildAchievement("bought_plus")
        }

        fun firstLaunch(): AnalyticEvent {
            return buildAchievement("first_launch")
        }

        fun firstListening(): AnalyticEvent {
            return buildAchievement("first_listening")
        }


        fun moreThanFourSubscriptions(): AnalyticEvent {
            return buildAchievement("more_than_four_subscriptions")
        }

        fun retainedSubscription(): AnalyticEvent {
            return buildAchievement("retained_subscription")
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return super.describeContents()
        }

        /**
         * Like every creator above, UnlockAchievementCreator reads the single marker int and
         * returns the existing singleton.
         */
        @JvmField
        val CREATOR: Creator<UnlockAchievement> = UnlockAchievementCreator()

        class UnlockAchievementCreator : Creator<UnlockAchievement> {
            override fun createFromParcel(parcel: Parcel): UnlockAchievement {
                parcel.readInt()
                return UnlockAchievement
            }

            override fun newArray(size: Int): Array<UnlockAchievement?> {
                return arrayOfNulls(size)
            }
        }
    }
}
