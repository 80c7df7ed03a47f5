/*
 * Supplies the default texts, images, colors and plan details for the subscription screen, mostly
 * by reading remote config keys that switch between a trial and a regular variant. The nested
 * cancel variant keeps the rest but swaps the title, button text and price title for fixed string
 * resources and drops the trial description. Neither class holds state, so parceling writes one
 * marker int that each CREATOR reads back before building a fresh instance.
 */
package com.galtetro.app.ui.misario

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import app.premium.billing.BillingManager
import com.galtetro.app.R
import config.RemoteConfigManager
import app.ext.getAttrColor
import android.text.SpannableStringBuilder

open class MisaRioBehaviorDefault : MisaRioStrategy {

    override fun getTitle(context: Context, remoteConfig: RemoteConfigManager, shouldShowTrial: Boolean) =
        if (shouldShowTrial) remoteConfig.getString("plus_screen_trial_title")
        else remoteConfig.getString("plus_screen_title")

    override fun getHeaderImage(remoteConfig: RemoteConfigManager, shouldShowTrial: Boolean) =
        if (shouldShowTrial) remoteConfig.getString("plus_screen_trial_header_image")
        else remoteConfig.getString("plus_screen_header_image")

    /**
     * Reads the same keys as getHeaderImage but through getDrawable, so one config entry feeds
     * both the string lookup and the drawable lookup.
     */
    override fun getHeaderImageRes(remoteConfig: RemoteConfigManager, shouldShowTrial: Boolean) =
        if (shouldShowTrial) remoteConfig.getDrawable("plus_screen_trial_header_image")
        else remoteConfig.getDrawable("plus_screen_header_image")

    /**
     * Both plan getters ignore the trial flag and read the plus plan from BillingManager, so trial
     * and regular screens show the same plan name and icon.
     */
    override fun getPlanName(shouldShowTrial: Boolean) = BillingManager.plus().sku

    override fun getPlanIconRes(shouldShowTrial: Boolean) = BillingManager.plus().id

    override fun getButtonColor(remoteConfig: RemoteConfigManager, context: Context) =
            remoteConfig.getColor("plus_screen_button_color")

    override fun getExclusiveEpisodesText(remoteConfig: RemoteConfigManager) =
            remoteConfig.getString("plus_screen_exclusive_episodes_text")

    override fun getAdvantageOne(context: Context, remoteConfig: RemoteConfigManager) =
        remoteConfig.getString("plus_screen_advantage_1")

    override fun getAdvantageTwo(context: Context, remoteConfig: RemoteConfigManager) =
        remoteConfig.getString("plus_screen_advantage_2")

    override fun getAdvantageThree(context: Context, remoteConfig: RemoteConfigManager) =
        remoteConfig.getString("plus_screen_advantage_3")

    override fun getAdvantageFour(context: Context, remoteConfig: RemoteConfigManager) =
        remoteConfig.getString("plus_screen_advantage_4")

    /**
     * The per-month suffix is appended to the formatted price, then shrunk to 70 percent and
     * tinted; the span range starts where priceTitle ends, e.g. a 6-character priceTitle and a
     * 6-character suffix give spans over 6 to 12.
     */
    override fun buildPriceTitle(shouldShowTrial: Boolean, context: Context, price: String): SpannableString {
        val priceTitle = context.getString(R.string.galtetro_plus_price_title, price)
        val perMonth = context.getString(R.string.by_month)
        return SpannableString(priceTitle + perMonth).apply {
            setSpan(RelativeSizeSpan(0.7f), priceTitle.length, priceTitle.length + perMonth.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(context.getAttrColor(R.attr.colorComListSheetHeaderImageCoverEffectOne)),
                    priceTitle.length, priceTitle.length + perMonth.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * The trial text is stitched from three string resources with the day count and the price
     * between them, each inserted with a leading space; without a trial a single formatted
     * resource takes only the price and trialsDays is ignored.
     */
    override fun buildTrialDescription(shouldShowTrial: Boolean, context: Context, price: String, trialsDays: String): Spannable? =
        if (shouldShowTrial) {
            val numberDaysTrial = "$trialsDays ${context.getString(R.string.days)}"
            SpannableString.valueOf(SpannableStringBuilder()
                    .append(context.getString(R.string.one_spannable_trial_description))
                    .append(" $numberDaysTrial")
                    .append(context.getString(R.string.two_spannable_trial_description))
                    .append(" $price")
                    .append(context.getString(R.string.three_spannable_trial_description)))
        } else {
            SpannableString.valueOf(SpannableStringBuilder()
                    .append(context.getString(R.string.subscribe_to_galtetro_plus_and_enjoy_all_adavantages, price)))
        }

    override fun getStartButtonText(context: Context, remoteConfig: RemoteConfigManager, isTrial: Boolean) =
            if (isTrial) remoteConfig.getString("plus_screen_trial_start_button")
            else remoteConfig.getString("plus_screen_start_button")

    override fun shouldShowProgramsOption(remoteConfig: RemoteConfigManager) =
            remoteConfig.getBoolean("plus_screen_show_programs_option")

    override fun isPriceVisible() = true

    override fun describeContents() = 0

    // The class has no state; only a marker value is written.
    override fun writeToParcel(out: Parcel, flags: Int) = out.writeInt(1)

    companion object {
        // Exposed as a static field through JvmField, which is where the Parcelable machinery
        // looks for the creator.
        @JvmField val CREATOR = object : Parcelable.Creator<MisaRioBehaviorDefault> {
            override fun createFromParcel(source: Parcel): MisaRioBehaviorDefault {
                // Consume the marker value written by writeToParcel
                source.readInt()
                return MisaRioBehaviorDefault()
            }
            override fun newArray(size: Int): Array<MisaRioBehaviorDefault?> = arrayOfNulls(size)
        }
    }

    /**
     * Keeps the parent's lookups for images, advantages, colors and plan, but returns fixed string
     * resources for the title, start button and price title, and no trial description.
     */
    class MisaRioBehaviorDefaultCancel : MisaRioBehaviorDefault() {
        override fun getTitle(context: Context, remoteConfig: RemoteConfigManager, shouldShowTrial: Boolean) =
            context.getString(R.string.do_not_miss_all_the_advantages)

        override fun getStartButtonText(context: Context, remoteConfig: RemoteConfigManager, isTrial: Boolean) =
                context.getString(R.string.cancel_galtetro_plus)

        /**
         * Ignores the price and the trial flag, so the price title never shows an amount.
         */
        override fun buildPriceTitle(shouldShowTrial: Boolean, context: Context, price: String) =
                SpannableString(context.getString(R.string.galtetro_plus))

        /**
         * Returns null in both modes, unlike the parent, which always returns text.
         */
        override fun buildTrialDescription(shouldShowTrial: Boolean, context: Context, price: String, trialsDays: String): Spannable? = null

        override fun writeToParcel(out: Parcel, flags: Int) = out.writeInt(1)

        companion object {
            // A separate CREATOR is required; without it the field lookup would reach the parent's
            // CREATOR and unparcel this object as a plain MisaRioBehaviorDefault, losing the
            // overridden texts.
            @JvmField val CREATOR = object : Parcelable.Creator<MisaRioBehaviorDefaultCancel> {
                override fun createFromParcel(source: Parcel): MisaRioBehaviorDefaultCancel {
                    source.readInt()
                    return MisaRioBehaviorDefaultCancel()
                }
                override fun newArray(size: Int): Array<MisaRioBehaviorDefaultCancel?> = arrayOfNulls(size)
            }
        }
    }
}
