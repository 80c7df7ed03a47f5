/*
 * Plays audio rows from the downloaded-audios screen. Both play paths clear the explore-plus flag,
 * record the play, set the play event source, mark the audio as a manual user play and hand it to
 * the player manager, then optionally fill the auto queue. playFromStart always enqueues and also
 * reports the play with getOrigin. playAudioIfChanged enqueues only when the audio differs from
 * the current track, and otherwise shows the track already playing.
 */
package com.galtetro.app.interfaces

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin
import com.galtetro.core.user.UserPreferences
import logging.Logger
import app.playback3.PlayerManager

/**
 * Open so MyGaltetroAudiosStrategy reuses both play paths below and changes only the origin.
 */
open class MyDownloadedAudiosStrategy() : AudioRowProviderDefaultStrategy() {
    override fun getOrigin(): Origin {
        return Origin.MY_DOWNLOADED_AUDIO_FRAGMENT
    }

    override fun getPlaySource(): PlaySource {
        return PlaySource.MANUAL_OTHER
    }

    override fun playFromStart(context: Context, mAudio: Audio) {

        (UserPreferences(context, Gson())).isPlayFromExplorePlus = false
        trackPlay(mAudio)
        coroutineDelegate.execute(initPlayEventUseCase.setSource(getPlaySource()))
        trackingEventHandler.trackAudioPlay(mAudio, getOrigin())

        // Set before enqueueAndPlay, so the audio is already marked as a manual user play when it
        // is queued.
        mAudio.playAuthor = PlayAuthor.USER_MANUAL
        playerManager.enqueueAndPlay(GaltetroApplication.appContext, mAudio, null, false)

        // The auto queue is filled only when both the test flag and the per-context enabled check
        // are true, and only after the audio itself has been enqueued.
        if (userPreferences.isNewIxriDorAbTest && userPreferences.isIxriDorEnabled(context)) {
            enqueueAutoQueue(mAudio)
        }
    }

    override fun playAudioIfChanged(context: Context, mAudio: Audio) {

        coroutineDelegate.execute(initPlayEventUseCase.setSource(getPlaySource()))

        (UserPreferences(context, Gson())).isPlayFromExplorePlus = false
        Logger.debug("AudioListProviderStrategy AudioRowProviderDefaultStrategy audio: $mAudio")

        trackPlay(mAudio)

        mAudio.playAuthor = PlayAuthor.USER_MANUAL
        val currentTrack = playerManager.currentTrack
        // With no current track this falls back to 0L, so an audio whose id is 0 would match it.
        // For example, if the current id is 42 and mAudio.id is 42, the else branch runs, while
        // mAudio.id 7 enqueues.
        var currentAudioB: Long = currentTrack?.id ?: 0L

        // Start playback unless this audio is already the current track
        if (mAudio.id == null || (currentAudioB != mAudio.id)) {
            playerManager.enqueueAndPlay(GaltetroApplication.appContext, mAudio, null, false)
            if (userPreferences.isNewIxriDorAbTest && userPreferences.isIxriDorEnabled(context)) {
                enqueueAutoQueue(mAudio)
            }
        } else {
            // For the same track, playback goes through the PlayerManager instance for this
            // context instead of enqueueing again.
            PlayerManager.getInstance(context).playAudioAndShow(mAudio)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MyDownloadedAudiosStrategy> = object : Parcelable.Creator<MyDownloadedAudiosStrategy> {
            override fun createFromParcel(parcel: Parcel): MyDownloadedAudiosStrategy {
                parcel.readInt()
                return MyDownloadedAudiosStrategy()
            }

            override fun newArray(size: Int): Array<MyDownloadedAudiosStrategy?> {
                return arrayOfNulls(size)
            }
        }
    }
}
