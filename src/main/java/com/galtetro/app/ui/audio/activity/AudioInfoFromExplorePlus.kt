/*
 * Strategy for audio opened from Explore Plus, where support depends on a Plus purchase. It
 * inherits the EXPLORE_PLUS screen and the play path from the default strategy, but passes true so
 * that playback is flagged as coming from Explore Plus. It checks Plus first, read from the
 * injected userPreferences, before it handles a click or picks the button's text or style.
 */
package com.galtetro.app.ui.audio.activity

import app.analytics3.AnalyticsTracker
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Screen
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.AppUtils
import app.solvedex.ObriTraNavigator
import app.player.PlayerActionListener

open class AudioInfoFromExplorePlus(private val audio: Audio) : AudioInfoStrategyDefault(audio, Screen.EXPLORE_PLUS) {
    override fun getAudio(): Audio {
        return audio
    }

    /**
     * Same as the default play, except that the Explore Plus flag saved in user preferences is set
     * to true.
     */
    override fun play(context: Context, appAnalytics: AnalyticsTracker, audioPlayInterface: PlayerActionListener) {
        playWithAnalytics(context, appAnalytics, audioPlayInterface, true)
    }

    /**
     * A non-Plus user gets the Plus screen with the episode strategy, even for audiobooks.
     * Otherwise the podcast page opens, and the support label is tracked only for a podcast that
     * is not paid and supported.
     */
    override fun handleClick(context: Context, audio: Audio) {
        if (!userPreferences.isPlusPurchased) {
            context.startActivity(PlusActivity.createIntent(context, PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
        } else {
            if (!audio.isPodcastPaidAndSupported(context)) {
                AppUtils.trackAnalyticsLabel(context, Analytics.FAN_SUBSCRIPTIONS, R.string.support_from_podcast, "")
            }
            ObriTraNavigator.startObriTra(context, audio.podcastid, WebViewFragment.Origin.AUDIO_INFO)
        }
    }

    /**
     * The filled style needs both a Plus purchase and a paid, supported podcast. For example, a
     * supported podcast seen by a non-Plus user still gets the stroke style.
     */
    override fun getButtonStyle(context: Context, audio: Audio): Int {
        if (userPreferences.isPlusPurchased && audio.isPodcastPaidAndSupported(context)) {
            return R.attr.colorComStyleSheetButtonSupportClicked
        }
        return R.attr.colorComStyleSheetButtonSupportStroke
    }

    override fun getButtonText(context: Context, audio: Audio): String {
        return when {
            // Unlike the default, this shows the Plus prompt for any audio when Plus is not
            // bought, not just for audiobooks.
            !userPreferences.isPlusPurchased -> context.getString(R.string.become_a_plus_member)
            audio.isPodcastPaidAndSupported(context) -> context.getString(R.string.podcast_supporting)
            else -> context.getString(R.string.podcast_support)
        }
    }

    /**
     * Writes only the audio, without the screen flag that the default writes, so it must pair with
     * this class's CREATOR.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(audio, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AudioInfoFromExplorePlus> = object : Parcelable.Creator<AudioInfoFromExplorePlus> {
            override fun createFromParcel(parcel: Parcel): AudioInfoFromExplorePlus = AudioInfoFromExplorePlus(
                    parcel.readParcelable<Audio>(AudioInfoFromExplorePlus::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<AudioInfoFromExplorePlus?> = arrayOfNulls(size)
        }
    }
}
