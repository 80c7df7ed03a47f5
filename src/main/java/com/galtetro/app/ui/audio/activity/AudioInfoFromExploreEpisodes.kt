/*
 * Episode variant of the Explore Plus strategy. It keeps the parent's EXPLORE_PLUS screen, its
 * play path with the Explore Plus flag set to true, and its button text and style. Only the audio
 * goes into the parcel, and the CREATOR below rebuilds the object from that alone, because the
 * parent constructor fixes the screen.
 */
package com.galtetro.app.ui.audio.activity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.AppUtils
import app.solvedex.ObriTraNavigator

class AudioInfoFromExploreEpisodes(private val audio: Audio) : AudioInfoFromExplorePlus(audio) {
    override fun getAudio(): Audio {
        return audio
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Follows the same steps as the parent's handleClick. A non-Plus user is sent to the Plus
     * screen. A Plus user goes to the podcast page, and the support label is tracked first only
     * when the podcast is not yet paid and supported.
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

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(audio, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AudioInfoFromExploreEpisodes> = object : Parcelable.Creator<AudioInfoFromExploreEpisodes> {
            // Reads the single Audio written by writeToParcel. The !! throws if the parcel holds
            // null there.
            override fun createFromParcel(parcel: Parcel): AudioInfoFromExploreEpisodes = AudioInfoFromExploreEpisodes(
                    parcel.readParcelable<Audio>(AudioInfoFromExploreEpisodes::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<AudioInfoFromExploreEpisodes?> = arrayOfNulls(size)
        }
    }
}
