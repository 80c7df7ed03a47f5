/*
 * Default strategy bound to the DAILY_MIX screen, which playWithAnalytics reads through getScreen.
 * It parcels only the audio, and its CREATOR rebuilds from that alone, because the screen comes
 * from the constructor rather than the parcel.
 */
package com.galtetro.app.ui.audio.activity

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Screen

class AudioInfoStrategyDailyMix(private val audio: Audio) : AudioInfoStrategyDefault(audio, Screen.DAILY_MIX) {
    override fun getAudio(): Audio {
        return audio
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(audio, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AudioInfoStrategyDailyMix> = object : Parcelable.Creator<AudioInfoStrategyDailyMix> {
            override fun createFromParcel(parcel: Parcel): AudioInfoStrategyDailyMix = AudioInfoStrategyDailyMix(
                    parcel.readParcelable<Audio>(AudioInfoStrategyDailyMix::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<AudioInfoStrategyDailyMix?> = arrayOfNulls(size)
        }
    }
}
