/*
 * A strategy for podcast rows that reports a podcast origin and the MANUAL_PODCAST play source.
 * Unlike the other variants, it opens the info screen with Screen.PODCAST. Play, download and
 * tracking are inherited from the default strategy, so only the info launch and the values it
 * reports differ.
 */
package com.galtetro.app.interfaces

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Screen
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault

class AudioPodcastStrategy : AudioRowProviderDefaultStrategy() {
    override fun getOrigin(): Origin = Origin.AUDIOS_PODCAST_FRAGMENT
    override fun getPlaySource() = PlaySource.MANUAL_PODCAST

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    /**
     * Tracks the click before starting the activity, as the base does, but passes Screen.PODCAST
     * to both the launcher and the info strategy so they agree on the screen.
     */
    override fun openInfo(context: Context, mAudio: Audio) {
        trackPlay(mAudio)
        context.startActivity(AudioInfoActivity.LAUNCHER.newIntent(context,
                mAudio,
                Screen.PODCAST,
                audioInfoStrategy = AudioInfoStrategyDefault(mAudio,
                        Screen.PODCAST)))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioPodcastStrategy> = Creator()
    }

    class Creator : Parcelable.Creator<AudioPodcastStrategy> {
        override fun createFromParcel(parcel: Parcel): AudioPodcastStrategy {
            // Reads the int only to keep the parcel position consistent with writeToParcel,
            // because no state is stored.
            parcel.readInt()
            return AudioPodcastStrategy()
        }

        override fun newArray(size: Int): Array<AudioPodcastStrategy?> {
            return arrayOfNulls(size)
        }
    }
}
