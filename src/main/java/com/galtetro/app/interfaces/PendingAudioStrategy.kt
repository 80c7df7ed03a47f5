/*
 * Handles audio rows of the pending-audios screen. Playing uses the inherited default behavior,
 * while opening info records a play and then launches the audio info screen under the playlists
 * screen. Like its siblings it holds no state, so parceling stores one placeholder int.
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

class PendingAudioStrategy() : AudioRowProviderDefaultStrategy() {
    override fun getOrigin(): Origin {
        return Origin.PENDING_AUDIOS_FRAGMENT
    }

    override fun getPlaySource(): PlaySource {
        return PlaySource.MANUAL_OTHER
    }

    override fun openInfo(context: Context, mAudio: Audio) {

        trackPlay(mAudio)
        // Passes Screen.PLAYLISTS to the intent but gives AudioInfoStrategyDefault only the audio,
        // unlike the subscriptions strategy, which passes its screen to both.
        context.startActivity(AudioInfoActivity.LAUNCHER.newIntent(context, mAudio, Screen.PLAYLISTS, AudioInfoStrategyDefault(mAudio)))
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PendingAudioStrategy> {
            override fun createFromParcel(parcel: Parcel): PendingAudioStrategy {
                parcel.readInt()
                return PendingAudioStrategy()
            }

            override fun newArray(size: Int) = arrayOfNulls<PendingAudioStrategy>(size)
        }
    }
}
