/*
 * Specialises the playlist strategy for the daily mix. It fixes playlistId to
 * PlaylistRepository.IDS.dailyMixId, so the continuous-playback check in playPlaylist fails and
 * audio plays through the queue. Info opens with Screen.DAILY_MIX and AudioInfoStrategyDailyMix.
 */
package com.galtetro.app.interfaces

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.audiolist.PlaylistRepository
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Screen
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDailyMix

class DailyMixStrategy : AudioRowProviderStrategy(PlaylistRepository.IDS.dailyMixId) {

    override fun getOrigin() = Origin.DAILY_MIX_FRAGMENT
    override fun getPlaySource() = PlaySource.MANUAL_OTHER

    /**
     * This differs from the parent's openInfo only in passing the daily mix screen and info
     * strategy.
     */
    override fun openInfo(context: Context, audio: Audio) {
        trackPlay(audio)
        context.startActivity(AudioInfoActivity.newIntent(context, audio, Screen.DAILY_MIX, AudioInfoStrategyDailyMix(audio)))
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The id is fixed by the constructor, so the parent's long is replaced by a placeholder
        // int. DailyMixStrategyCreator reads that int and rebuilds the object with the daily mix
        // id.
        dest.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DailyMixStrategy> = DailyMixStrategyCreator()
    }

    class DailyMixStrategyCreator : Parcelable.Creator<DailyMixStrategy> {

        override fun createFromParcel(source: Parcel): DailyMixStrategy {
            source.readInt()
            return DailyMixStrategy()
        }

        override fun newArray(size: Int): Array<DailyMixStrategy?> {
            return arrayOfNulls(size)
        }
    }

}
