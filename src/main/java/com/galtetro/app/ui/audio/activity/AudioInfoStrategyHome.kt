package com.galtetro.app.ui.audio.activity

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Screen

/**
 * Default strategy bound to the HOME screen, which reaches playWithAnalytics through getScreen.
 * Only the audio is parcelled, and the CREATOR rebuilds from it alone, because the constructor
 * sets the screen instead of the parcel.
 */
class AudioInfoStrategyHome(private val audio: Audio) : AudioInfoStrategyDefault(audio, Screen.HOME) {
    override fun getAudio(): Audio {
        return audio
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(audio, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AudioInfoStrategyHome> = object : Parcelable.Creator<AudioInfoStrategyHome> {
            override fun createFromParcel(parcel: Parcel): AudioInfoStrategyHome = AudioInfoStrategyHome(
                    parcel.readParcelable<Audio>(AudioInfoStrategyHome::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<AudioInfoStrategyHome?> = arrayOfNulls(size)
        }
    }
}
