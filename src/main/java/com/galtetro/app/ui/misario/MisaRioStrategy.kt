/*
 * Declares the values the subscription screen takes from its strategy, mostly derived from the
 * remote config and a trial flag, so each screen variant only swaps the implementation.
 */
package com.galtetro.app.ui.misario

import android.content.Context
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import config.RemoteConfigManager

/**
 * The strategy is Parcelable so it can travel as an Intent extra to MisaRioActivity. Every
 * implementation therefore needs a CREATOR that reads back exactly what writeToParcel writes.
 */
interface MisaRioStrategy : Parcelable {

    fun getTitle(context: Context, remoteConfig: RemoteConfigManager, shouldShowTrial: Boolean): String
    fun isPriceVisible(): Boolean
    fun getHeaderImage(remoteConfig: RemoteConfigManager, shouldShowTrial: Boolean): String
    /**
     * Nullable, unlike getHeaderImage, so callers must handle a missing drawable.
     */
    fun getHeaderImageRes(remoteConfig: RemoteConfigManager, shouldShowTrial: Boolean): Int?
    fun getPlanName(shouldShowTrial: Boolean): String
    fun getPlanIconRes(shouldShowTrial: Boolean): Int
    /**
     * May be null, so callers need their own fallback color.
     */
    fun getButtonColor(remoteConfig: RemoteConfigManager, context: Context): Int?
    fun getExclusiveEpisodesText(remoteConfig: RemoteConfigManager): String
    fun getAdvantageOne(context: Context, remoteConfig: RemoteConfigManager): String
    fun getAdvantageTwo(context: Context, remoteConfig: RemoteConfigManager): String
    fun getAdvantageThree(context: Context, remoteConfig: RemoteConfigManager): String
    fun getAdvantageFour(context: Context, remoteConfig: RemoteConfigManager): String
    /**
     * Returns styled text; the default implementation pairs the price with a smaller, tinted
     * per-month suffix.
     */
    fun buildPriceTitle(shouldShowTrial: Boolean, context: Context, price: String): SpannableString
    /**
     * Nullable: the cancel variant returns null in both modes.
     */
    fun buildTrialDescription(shouldShowTrial: Boolean, context: Context, price: String, trialsDays: String): Spannable?
    fun getStartButtonText(context: Context, remoteConfig: RemoteConfigManager, isTrial: Boolean): String
    fun shouldShowProgramsOption(remoteConfig: RemoteConfigManager): Boolean
}
