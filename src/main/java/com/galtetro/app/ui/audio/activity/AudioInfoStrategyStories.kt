package com.galtetro.app.ui.audio.activity

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Screen

/**
 * Default strategy bound to the STORIES screen, which playWithAnalytics reads through getScreen.
 * Only the audio is written to the parcel, and the CREATOR rebuilds from it alone, because the
 * constructor fixes the screen.
 */
class AudioInfoStrategyStories(private val audio: Audio) : AudioInfoStrategyDefault(audio, Screen.STORIES) {
    override fun getAudio(): Audio {
        return audio
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(audio, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AudioInfoStrategyStories> = object : Parcelable.Creator<AudioInfoStrategyStories> {
            override fun createFromParcel(parcel: Parcel): AudioInfoStrategyStories = AudioInfoStrategyStories(
                    parcel.readParcelable<Audio>(AudioInfoStrategyStories::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<AudioInfoStrategyStories?> = arrayOfNulls(size)
        }
    }
}
