/*
 * Holds the strategies that decide how the premium purchase flow reacts, depending on where it was
 * opened from. Each strategy gives an origin string, acts on the hosting activity when a purchase
 * finishes, is cancelled or fails, and adds its own fields to an analytics Attribution.
 * BasePremiumPlusStrategy sets the defaults: every outcome finishes the activity, the flow counts
 * as not started by the user, no purchase type is preselected, and applyAttribution adds content,
 * then the UTM term, then the origin. Every strategy is Parcelable, so its writeToParcel and its
 * CREATOR must agree on field order; strategies with no fields rebuild a fresh instance without
 * reading the parcel.
 */
package com.galtetro.app.premium.presentation.view.strategy

import analytics.custom.CustomEventAttributor
import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import app.premium.billing.BillingManager
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.analytics.custom.CustomEventFactory.Attribution
import torvenor.bajoca.lib.after
import logging.Logger

/**
 * Implementations are both Parcelable and CustomEventAttributor, and originName is the one value
 * every concrete class must supply. In the base class it feeds getOrigin, hasHomeOrigin and the
 * content slot of applyAttribution.
 */
interface PremiumPlusStrategy : Parcelable, CustomEventAttributor {
    fun originName(): String
    /**
     * Among the strategies here, only PlusFromAudiobookStrategy overrides the base default of
     * false.
     */
    val isAudioBook: Boolean

    /**
     * What to do after a purchase from this strategy is finished
     * */
    fun onPurchaseFinished(activity: Activity)

    /**
     * What to do after a purchase from this strategy is cancelled
     * */
    fun onPurchaseCancelled(activity: Activity)

    /**
     * What to do after a purchase from this strategy is error'd
     * */
    fun onPurchaseError(activity: FragmentActivity)

    /*
     * If the PremiumPlus purchase process from this strategy is started by user action, not by system action
     */
    fun isStartedByUser(): Boolean

    /**
     * Specific purchaseType to be shown
     * */
    fun getPurchaseType(): PurchaseTypeEnum?

    fun hasHomeOrigin(): Boolean

    /**
     * If the products screen is shown inside another screen (which keeps its own toolbar and
     * do-not-disturb state); no strategy is.
     */
    fun isEmbedded(): Boolean = false

    /**
     * originName returns the ORIGIN_* values, and hasHomeOrigin compares against them. The
     * UTM_TERM_* values are passed to Attribution.withTerm by the explore strategies.
     */
    companion object {
        const val ORIGIN_TAB = "tab"
        const val ORIGIN_VOICE_BOOST = "voiceBoost"
        const val ORIGIN_SETTINGS = "configuration"
        const val ORIGIN_PROMO_ONBOARDING = "promoOnboarding"
        const val ORIGIN_CAR_MODE = "carmode"
        const val ORIGIN_SMART_LIST = "smartlist"
        const val ORIGIN_AUTOPROMO = "autopromo"
        const val ORIGIN_CMP_REJECT_SUBSCRIBE = "gdpr_reject"
        const val ORIGIN_INAPP = "inapp"
        const val ORIGIN_DEEPLINK = "web_deeplink"
        const val ORIGIN_PODCAST_LIST_AD = "podcastList_ad"
        const val UTM_TERM_AUDIO = "audio_info"
        const val ORIGIN_AUDIO_DETAIL = "audio_detail"
        const val UTM_TERM_PODCAST = "audio_programInfo"
        const val ORIGIN_AUDIOBOOK = "audiobook_detail"
        const val UTM_TERM_AUDIOBOOK = "audiobook_info"
        const val UTM_TERM_PODCAST_AUDIOBOOK = "audiobook_programInfo"
        const val ORIGIN_CTA_BANNER = "player_ad"
        const val ORIGIN_TOOLBAR = "toolbar"
        const val ORIGIN_EXPLORE_EPISODES = "explore_episodes"
        const val ORIGIN_EXPLORE_PROGRAMS = "explore_programs"
    }

    /**
     * Every concrete strategy here extends this class, either directly or through
     * PremiumHomeStrategy. Subclasses only override the hooks they need.
     */
    abstract class BasePremiumPlusStrategy : PremiumPlusStrategy {
        override val isAudioBook: Boolean = false

        /**
         * This checks the computed origin, not the class. PremiumHomeAutopromoStrategy extends
         * PremiumHomeStrategy but returns "autopromo", so it gets false. PlusDeepLinkStrategy
         * returns "web_deeplink", so it gets true. originName can be called up to three times
         * here, which matters for PremiumHomeFromDeepLinkStrategy, where each call logs and reads
         * BillingManager.
         */
        override fun hasHomeOrigin(): Boolean {
            return originName() == ORIGIN_TAB || originName() == ORIGIN_DEEPLINK || originName() == ORIGIN_INAPP
        }

        override fun getOrigin(): String {
            return originName()
        }

        /**
         * All three outcome defaults simply finish the activity. An override that does not call
         * super leaves the activity open unless it closes it itself.
         */
        override fun onPurchaseFinished(activity: Activity) {
            activity.finish()
        }

        override fun onPurchaseCancelled(activity: Activity) {
            activity.finish()
        }

        override fun onPurchaseError(activity: FragmentActivity) {
            activity.finish()
        }

        override fun isStartedByUser(): Boolean {
            return false
        }

        override fun getPurchaseType(): PurchaseTypeEnum? {
            return null
        }

        /**
         * This hook returns its input unchanged unless a subclass adds a podcast or radio id.
         * applyAttribution always runs it before the UTM term hook.
         */
        open fun addContentAttribution(attribution: Attribution) : Attribution {
            return attribution
        }

        /**
         * This hook also returns its input unchanged by default. Subclasses override it to add a
         * fixed or stored UTM term.
         */
        open fun addUtmTermAttribution(attribution: Attribution) : Attribution {
            return attribution
        }

        /**
         * The order is content, then term, then withContent(originName()). For
         * PlusFromAudiobookStrategy("p1", "t") that gives withPodcast("p1"), then withTerm("t"),
         * then withContent("audiobook_detail").
         */
        override fun applyAttribution(attribution: Attribution) : Attribution {
            return addUtmTermAttribution(addContentAttribution(attribution)).withContent(originName())
        }
    }

    /**
     * On finish or error this switches MainActivity to its home tab instead of finishing. Any
     * other activity type is left untouched. Cancel keeps the base behaviour and finishes. The
     * deep-link, autopromo and audio-info subclasses inherit all of this.
     */
    open class PremiumHomeStrategy : BasePremiumPlusStrategy() {

        override fun onPurchaseError(activity: FragmentActivity) {
            if (activity is MainActivity) {
                activity.selectNavigationItem(R.id.menu_home)
            }
        }

        override fun onPurchaseFinished(activity: Activity) {
            if (activity is MainActivity) {
                activity.selectNavigationItem(R.id.menu_home)
            }
        }

        override fun originName(): String {
            return ORIGIN_TAB
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The written int carries no state, because CREATOR builds a new instance without
            // reading anything back.
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<PremiumHomeStrategy> {
            override fun createFromParcel(parcel: Parcel): PremiumHomeStrategy = PremiumHomeStrategy()
            override fun newArray(size: Int): Array<PremiumHomeStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * podcastId is the only state of this class. It goes into the attribution through withPodcast
     * and is the single string written to the parcel.
     */
    class PremiumVoiceBoostPodcastStrategy(private val podcastId: String) : BasePremiumPlusStrategy() {

        override fun originName(): String {
            return ORIGIN_VOICE_BOOST
        }

        override fun addContentAttribution(attribution: Attribution) : Attribution {
            return attribution.withPodcast(podcastId)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(podcastId)
        }

        companion object CREATOR : Parcelable.Creator<PremiumVoiceBoostPodcastStrategy> {
            /**
             * This reads back the single string that writeToParcel wrote.
             */
            override fun createFromParcel(parcel: Parcel): PremiumVoiceBoostPodcastStrategy = PremiumVoiceBoostPodcastStrategy(parcel.readString())
            override fun newArray(size: Int): Array<PremiumVoiceBoostPodcastStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * This has the same origin as the podcast variant. Only the attribution call differs:
     * withRadio instead of withPodcast.
     */
    class PremiumVoiceBoostRadioStrategy(private val radioId: String) : BasePremiumPlusStrategy() {

        override fun originName(): String {
            return ORIGIN_VOICE_BOOST
        }

        override fun addContentAttribution(attribution: Attribution) : Attribution {
            return attribution.withRadio(radioId)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(radioId)
        }

        companion object CREATOR : Parcelable.Creator<PremiumVoiceBoostRadioStrategy> {
            override fun createFromParcel(parcel: Parcel): PremiumVoiceBoostRadioStrategy = PremiumVoiceBoostRadioStrategy(parcel.readString())
            override fun newArray(size: Int): Array<PremiumVoiceBoostRadioStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * The car-mode podcast and radio variants share ORIGIN_CAR_MODE and differ only in which id
     * they add to the attribution.
     */
    class PremiumCarModePodcastStrategy(private val podcastId: String) : BasePremiumPlusStrategy() {

        override fun originName(): String {
            return ORIGIN_CAR_MODE
        }

        override fun addContentAttribution(attribution: Attribution) : Attribution {
            return attribution.withPodcast(podcastId)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(podcastId)
        }

        companion object CREATOR : Parcelable.Creator<PremiumCarModePodcastStrategy> {
            override fun createFromParcel(parcel: Parcel): PremiumCarModePodcastStrategy = PremiumCarModePodcastStrategy(parcel.readString())
            override fun newArray(size: Int): Array<PremiumCarModePodcastStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * This mirrors PremiumCarModePodcastStrategy, with radioId passed to withRadio.
     */
    class PremiumCarModeRadioStrategy(private val radioId: String) : BasePremiumPlusStrategy() {

        override fun originName(): String {
            return ORIGIN_CAR_MODE
        }

        override fun addContentAttribution(attribution: Attribution) : Attribution {
            return attribution.withRadio(radioId)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(radioId)
        }

        companion object CREATOR : Parcelable.Creator<PremiumCarModeRadioStrategy> {
            override fun createFromParcel(parcel: Parcel): PremiumCarModeRadioStrategy = PremiumCarModeRadioStrategy(parcel.readString())
            override fun newArray(size: Int): Array<PremiumCarModeRadioStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * The origin is worked out on every call from BillingManager.visitParameters, so it follows
     * whatever those parameters hold at that moment. The home-tab navigation on finish and error
     * comes from PremiumHomeStrategy.
     */
    open class PremiumHomeFromDeepLinkStrategy : PremiumHomeStrategy() {

        override fun originName(): String {
            // This logs on every call. applyAttribution, getOrigin and hasHomeOrigin each call
            // originName, so one flow can log several times.
            Logger.log("parameters were retrieved ${BillingManager.visitParameters}")
            // If visit_utm_medium is "inapp", the origin is "inapp", which equals ORIGIN_INAPP.
            // Any other value, or a missing key, gives ORIGIN_DEEPLINK. Both results are home
            // origins, so hasHomeOrigin is true either way.
            return when(BillingManager.visitParameters["visit_utm_medium"]) {
                "inapp" -> "inapp"
                else -> ORIGIN_DEEPLINK
            }
        }

        /**
         * describeContents is inherited from PremiumHomeStrategy.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        /**
         * Each subclass declares its own CREATOR so that unparceling rebuilds this type rather
         * than the parent PremiumHomeStrategy.
         */
        companion object CREATOR : Parcelable.Creator<PremiumHomeFromDeepLinkStrategy> {
            override fun createFromParcel(parcel: Parcel): PremiumHomeFromDeepLinkStrategy = PremiumHomeFromDeepLinkStrategy()
            override fun newArray(size: Int): Array<PremiumHomeFromDeepLinkStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * This keeps the deep-link origin and the home-tab navigation, and adds a preselected purchase
     * type that getPurchaseType reports instead of the base null.
     */
    open class SelectProductFromDeepLinkStrategy(
        private val purchaseTypeEnum: PurchaseTypeEnum
    ) : PremiumHomeFromDeepLinkStrategy() {
        override fun getPurchaseType(): PurchaseTypeEnum? {
            return purchaseTypeEnum
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The enum travels by its constant name. Renaming a constant breaks reading any parcel
            // written with the old name.
            parcel.writeString(purchaseTypeEnum.name)
        }

        companion object CREATOR : Parcelable.Creator<SelectProductFromDeepLinkStrategy> {
            /**
             * PurchaseTypeEnum.valueOf throws IllegalArgumentException if the stored name matches
             * no constant.
             */
            override fun createFromParcel(parcel: Parcel): SelectProductFromDeepLinkStrategy = SelectProductFromDeepLinkStrategy(PurchaseTypeEnum.valueOf(parcel.readString()))
            override fun newArray(size: Int): Array<SelectProductFromDeepLinkStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * This is open, so subclasses elsewhere can extend it. The error case keeps the base behaviour
     * and finishes.
     */
    open class SettingsStrategy : BasePremiumPlusStrategy() {

        override fun onPurchaseCancelled(activity: Activity) {
            // This starts MainActivity without finishing the current activity, so the purchase
            // screen stays in the back stack.
            activity.startActivity(MainActivity.getLaunchIntent(activity))
        }

        override fun onPurchaseFinished(activity: Activity) {
            // The result is set before finish so that the activity that started this screen
            // receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

        override fun originName(): String {
            return ORIGIN_SETTINGS
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<SettingsStrategy> {
            override fun createFromParcel(parcel: Parcel): SettingsStrategy = SettingsStrategy()
            override fun newArray(size: Int): Array<SettingsStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * Finish and cancel keep the base behaviour and close the activity. Only the error path
     * differs.
     */
    class PremiumHomePromoOnboardingStrategy : BasePremiumPlusStrategy() {

        override fun originName(): String {
            return ORIGIN_PROMO_ONBOARDING
        }

        override fun onPurchaseError(activity: FragmentActivity) {
            // On error the activity is not finished. The MainActivity launch is handed to after
            // with 200 instead of running straight away.
            after(200) { activity.startActivity(MainActivity.getLaunchIntent(activity)) }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<PremiumHomePromoOnboardingStrategy> {
            override fun createFromParcel(parcel: Parcel): PremiumHomePromoOnboardingStrategy = PremiumHomePromoOnboardingStrategy()
            override fun newArray(size: Int): Array<PremiumHomePromoOnboardingStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * This only sets the smart-list origin. All outcome handling and attribution come from the
     * base class.
     */
    class PremiumSmartListStrategy : BasePremiumPlusStrategy() {

        override fun originName(): String {
            return ORIGIN_SMART_LIST
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<PremiumSmartListStrategy> {
            override fun createFromParcel(parcel: Parcel): PremiumSmartListStrategy = PremiumSmartListStrategy()
            override fun newArray(size: Int): Array<PremiumSmartListStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * This inherits home-tab navigation from PremiumHomeStrategy. Its origin is not one of the
     * home origins, however, so hasHomeOrigin returns false.
     */
    class PremiumHomeAutopromoStrategy : PremiumHomeStrategy() {

        override fun originName(): String {
            return ORIGIN_AUTOPROMO
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<PremiumHomeAutopromoStrategy> {
            override fun createFromParcel(parcel: Parcel): PremiumHomeAutopromoStrategy = PremiumHomeAutopromoStrategy()
            override fun newArray(size: Int): Array<PremiumHomeAutopromoStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * Error handling is the same delayed MainActivity launch used by
     * PremiumHomePromoOnboardingStrategy. The other outcomes finish the activity.
     */
    class PremiumZalriNorSubscribeStrategy : BasePremiumPlusStrategy() {

        override fun originName(): String {
            return ORIGIN_CMP_REJECT_SUBSCRIBE
        }

        override fun onPurchaseError(activity: FragmentActivity) {
            after(200) {activity.startActivity(MainActivity.getLaunchIntent(activity))}
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<PremiumZalriNorSubscribeStrategy> {
            override fun createFromParcel(parcel: Parcel): PremiumZalriNorSubscribeStrategy = PremiumZalriNorSubscribeStrategy()
            override fun newArray(size: Int): Array<PremiumZalriNorSubscribeStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * This adds the podcast id to the attribution under the podcast-list ad origin. The id is the
     * only parceled field.
     */
    class PremiumFromListStrategy(private val podcastId: String) : BasePremiumPlusStrategy() {

        override fun originName(): String {
            return ORIGIN_PODCAST_LIST_AD
        }

        override fun addContentAttribution(attribution: Attribution) : Attribution {
            return attribution.withPodcast(podcastId)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(podcastId)
        }

        companion object CREATOR : Parcelable.Creator<PremiumFromListStrategy> {
            override fun createFromParcel(parcel: Parcel): PremiumFromListStrategy = PremiumFromListStrategy(parcel.readString())
            override fun newArray(size: Int): Array<PremiumFromListStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * fromAudiobook is nullable and picks the origin. The parcel stores it as a presence int
     * followed, only when present, by the value.
     */
    class PremiumAutoPromoAudioInfoStrategy(private val podcastId: String, private val fromAudiobook: Boolean?) : PremiumHomeStrategy() {

        override fun originName(): String {
            // Only an explicit true selects the audiobook origin. Both null and false give
            // ORIGIN_AUDIO_DETAIL.
            return if (fromAudiobook == true) ORIGIN_AUDIOBOOK else ORIGIN_AUDIO_DETAIL
        }

        override fun addContentAttribution(attribution: Attribution) : Attribution {
            return attribution.withPodcast(podcastId)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(podcastId)
            // A leading 0 marks a missing value; otherwise the flag itself follows
            if (fromAudiobook == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (fromAudiobook) 1 else 0)
            }
        }

        companion object CREATOR : Parcelable.Creator<PremiumAutoPromoAudioInfoStrategy> {
            /**
             * The fields are read in write order. For true the parcel holds id, 1, 1 and yields
             * true. For null it holds id, 0; the second readInt never runs, so nothing is consumed
             * past the marker.
             */
            override fun createFromParcel(parcel: Parcel): PremiumAutoPromoAudioInfoStrategy =
                    PremiumAutoPromoAudioInfoStrategy(parcel.readString(), if (parcel.readInt() == 0) null else (if ( parcel.readInt() == 0) false else true))
            override fun newArray(size: Int): Array<PremiumAutoPromoAudioInfoStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * This adds the fixed term UTM_TERM_AUDIO and no content id.
     */
    class PlusFromExploreEpisodeStrategy : BasePremiumPlusStrategy() {

        override fun originName(): String {
            return ORIGIN_EXPLORE_EPISODES
        }

        override fun addUtmTermAttribution(attribution: Attribution) : Attribution {
            // applyAttribution turns this into withTerm("audio_info") followed by
            // withContent("explore_episodes").
            return attribution.withTerm(UTM_TERM_AUDIO)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<PlusFromExploreEpisodeStrategy> {
            override fun createFromParcel(parcel: Parcel): PlusFromExploreEpisodeStrategy = PlusFromExploreEpisodeStrategy()
            override fun newArray(size: Int): Array<PlusFromExploreEpisodeStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * This matches PlusFromExploreEpisodeStrategy, but with the programs origin and
     * UTM_TERM_PODCAST.
     */
    class PlusFromExploreProgramsStrategy : BasePremiumPlusStrategy() {

        override fun originName(): String {
            return ORIGIN_EXPLORE_PROGRAMS
        }

        override fun addUtmTermAttribution(attribution: Attribution) : Attribution {
            return attribution.withTerm(UTM_TERM_PODCAST)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<PlusFromExploreProgramsStrategy> {
            override fun createFromParcel(parcel: Parcel): PlusFromExploreProgramsStrategy = PlusFromExploreProgramsStrategy()
            override fun newArray(size: Int): Array<PlusFromExploreProgramsStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * This has the player-banner origin. Everything else comes from the base class, so every
     * outcome finishes the activity.
     */
    class CtaPlayerBannerStrategy : BasePremiumPlusStrategy() {

        override fun originName(): String {
            return ORIGIN_CTA_BANNER
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<CtaPlayerBannerStrategy> {
            override fun createFromParcel(parcel: Parcel): CtaPlayerBannerStrategy = CtaPlayerBannerStrategy()
            override fun newArray(size: Int): Array<CtaPlayerBannerStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * This shares ORIGIN_DEEPLINK with PremiumHomeFromDeepLinkStrategy, so hasHomeOrigin is true.
     * It still uses the base finish-on-every-outcome behaviour rather than home-tab navigation.
     */
    class PlusDeepLinkStrategy : BasePremiumPlusStrategy() {

        override fun originName(): String {
            return ORIGIN_DEEPLINK
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<PlusDeepLinkStrategy> {
            override fun createFromParcel(parcel: Parcel): PlusDeepLinkStrategy = PlusDeepLinkStrategy()
            override fun newArray(size: Int): Array<PlusDeepLinkStrategy?> = arrayOfNulls(size)
        }
    }

    /**
     * Of the strategies here, only this one reports isStartedByUser as true and isAudioBook as
     * true. The UTM term is supplied by the caller, not taken from a fixed constant.
     */
    class PlusFromAudiobookStrategy(private val podcastId: String, private val utmTerm: String) : BasePremiumPlusStrategy() {

        override fun originName(): String {
            return ORIGIN_AUDIOBOOK
        }

        override fun addContentAttribution(attribution: Attribution) : Attribution {
            return attribution.withPodcast(podcastId)
        }

        override fun addUtmTermAttribution(attribution: Attribution) : Attribution {
            return attribution.withTerm(utmTerm)
        }

        override fun isStartedByUser(): Boolean = true

        override val isAudioBook: Boolean = true

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The order is podcastId, then utmTerm. createFromParcel reads them back in that
            // order, so the two lines must not be swapped.
            parcel.writeString(podcastId)
            parcel.writeString(utmTerm)
        }

        companion object CREATOR : Parcelable.Creator<PlusFromAudiobookStrategy> {
            override fun createFromParcel(parcel: Parcel): PlusFromAudiobookStrategy = PlusFromAudiobookStrategy(parcel.readString(), parcel.readString())
            override fun newArray(size: Int): Array<PlusFromAudiobookStrategy?> = arrayOfNulls(size)
        }
    }
}
