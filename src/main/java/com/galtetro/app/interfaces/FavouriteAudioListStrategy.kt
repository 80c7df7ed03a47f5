/*
 * Uses the default audio-row behaviour for the favourites list and overrides only the origin and
 * openInfo. openInfo records the play through trackPlay, then launches AudioInfoActivity with
 * Screen.PLAYLISTS and the default info strategy.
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

class FavouriteAudioListStrategy : AudioRowProviderDefaultStrategy() {

    override fun getOrigin() = Origin.FAVOURITE_AUDIO_LIST_FRAGMENT
    override fun getPlaySource() = PlaySource.MANUAL_OTHER

    override fun openInfo(context: Context, audio: Audio) {
        trackPlay(audio)
        // Screen.PLAYLISTS is passed where AudioRowProviderStrategy passes no screen at all.
        context.startActivity(AudioInfoActivity.newIntent(context, audio, Screen.PLAYLISTS, AudioInfoStrategyDefault(audio)))
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // FavouriteAudioListStrategyCreator reads this int and discards it, since the class keeps
        // no state.
        dest.writeInt(1)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FavouriteAudioListStrategy> = FavouriteAudioListStrategyCreator()
    }

    class FavouriteAudioListStrategyCreator : Parcelable.Creator<FavouriteAudioListStrategy> {

        override fun createFromParcel(source: Parcel): FavouriteAudioListStrategy {
            source.readInt()
            // The read keeps the parcel position in step with writeToParcel.
            return FavouriteAudioListStrategy()
        }

        override fun newArray(size: Int): Array<FavouriteAudioListStrategy?> {
            return arrayOfNulls(size)
        }
    }

}
