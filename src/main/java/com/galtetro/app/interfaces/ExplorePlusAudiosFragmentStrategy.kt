/*
 * Drives audio rows on the Explore Plus screen. Play-from-start and replay delegate to the
 * inherited playAudio and playAudioIfNew with true. clearPlayback registers the play source and
 * sets the shared isPlayFromExplorePlus preference to true, the same flag the playlist strategies
 * reset to false, so the last call that writes it decides its value. The class is open, and
 * ExplorePlusAudiosFragmentFromEpisodesStrategy changes only the origin, the info screen and the
 * creator.
 */
package com.galtetro.app.interfaces

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoFromExplorePlus
import com.galtetro.core.user.UserPreferences

open class ExplorePlusAudiosFragmentStrategy : AudioRowProviderDefaultStrategy() {

    /**
     * Returns true, the opposite of AudioRowProviderStrategy.
     */
    override fun isEnabled(): Boolean = true

    override fun getOrigin() = Origin.EXPLORE_PODCAST_FRAGMENT

    override fun getPlaySource() = PlaySource.MANUAL_OTHER

    override fun playFromStart(context: Context, audio: Audio) {
        playAudio(context, audio, true)
    }

    override fun clearPlayback(context: Context) {
        // The source is read through getPlaySource(), so a subclass overriding it changes what
        // gets registered. The preference write follows on the same call.
        coroutineDelegate.execute(initPlayEventUseCase.setSource(getPlaySource()))
        UserPreferences(context, Gson()).isPlayFromExplorePlus = true
    }

    override fun playAudioIfChanged(context: Context, audio: Audio) {
        playAudioIfNew(context, audio, true)
    }

    override fun openInfo(context: Context, audio: Audio) {
        trackPlay(audio)
        // The info screen gets AudioInfoFromExplorePlus; the episodes subclass swaps this for its
        // own strategy.
        context.startActivity(AudioInfoActivity.newIntent(context, audio, audioInfoStrategy = AudioInfoFromExplorePlus(audio)))
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The placeholder int is read back and ignored by the creator.
        dest.writeInt(1)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ExplorePlusAudiosFragmentStrategy> = ExplorePlusAudiosFragmentStrategyCreator()
    }

    class ExplorePlusAudiosFragmentStrategyCreator : Parcelable.Creator<ExplorePlusAudiosFragmentStrategy> {

        override fun createFromParcel(source: Parcel): ExplorePlusAudiosFragmentStrategy {
            source.readInt()
            return ExplorePlusAudiosFragmentStrategy()
        }

        override fun newArray(size: Int): Array<ExplorePlusAudiosFragmentStrategy?> {
            return arrayOfNulls(size)
        }
    }

}
