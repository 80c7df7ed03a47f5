/*
 * Handles audio rows of the subscriptions screen. Playing uses the inherited default behavior, and
 * opening info records a play and then launches the audio info screen. Parceling stores only a
 * placeholder int, since the strategy has no state.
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

class SubscriptionsAudiosStrategy() : AudioRowProviderDefaultStrategy() {
    override fun getOrigin(): Origin {
        return Origin.SUBSCRIPTION_AUDIOS_FRAGMENT
    }

    override fun getPlaySource(): PlaySource {
        return PlaySource.MANUAL_OTHER
    }

    override fun openInfo(context: Context, mAudio: Audio) {
        trackPlay(mAudio)
        // Screen.SUBSCRIPTIONS is given both to the intent and to AudioInfoStrategyDefault,
        // whereas the pending-audios strategy passes its screen only to the intent.
        context.startActivity(AudioInfoActivity.LAUNCHER.newIntent(context, mAudio, Screen.SUBSCRIPTIONS, AudioInfoStrategyDefault(mAudio, Screen.SUBSCRIPTIONS)))
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SubscriptionsAudiosStrategy> {
            override fun createFromParcel(parcel: Parcel): SubscriptionsAudiosStrategy {
                parcel.readInt()
                return SubscriptionsAudiosStrategy()
            }

            override fun newArray(size: Int) = arrayOfNulls<SubscriptionsAudiosStrategy>(size)
        }
    }
}
