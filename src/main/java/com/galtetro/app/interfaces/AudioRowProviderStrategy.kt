/*
 * Plays, replays and opens info for audio rows that belong to the playlist named by playlistId.
 * playFromStart and playAudioIfChanged both end in playPlaylist, which clears the play queue,
 * waits 500 ms on a Handler, posts Action.PLAY_FROM_PLAYLIST and then starts either single-audio
 * continuous playback or queue playback. playFromStart, playAudioIfChanged and clearPlayback reset
 * the shared isPlayFromExplorePlus preference to false, which ExplorePlusAudiosFragmentStrategy
 * sets to true. playlistId is the only state and the only value written to a Parcel.
 */
package com.galtetro.app.interfaces

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import app.audiolist.PlaylistRepository
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import com.google.gson.Gson
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin
import com.galtetro.app.player.Action
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.after
import logging.Logger
import kotlinx.coroutines.launch
import de.greenrobot.event.EventBus

open class AudioRowProviderStrategy(val playlistId: Long) : AudioRowProviderDefaultStrategy() {

    /**
     * Returns false here, while ExplorePlusAudiosFragmentStrategy returns true.
     */
    override fun isEnabled(): Boolean = false

    override fun getOrigin() = Origin.PLAYLIST_DETAIL_FRAGMENT

    override fun getPlaySource() = PlaySource.MANUAL_OTHER

    override fun playFromStart(context: Context, audio: Audio) {
        Logger.log("AudioListProviderStrategy onClickAudioPlayButton audio: $audio")
        UserPreferences(context, Gson()).isPlayFromExplorePlus = false
        trackingEventHandler.onAudioPlayClicked(audio, getOrigin())
        playPlaylist(audio, context)
    }

    /**
     * clearPlaylist runs at once, but the event post and the playback wait for the block posted
     * 500 ms later.
     */
    private fun playPlaylist(audio: Audio, context: Context) {
        PlayQueueManager.getInstance(GaltetroApplication.getInstance()).clearPlaylist()
        Logger.log("AudioListProviderStrategy " + "Play audio: " + audio.toString())
        Handler().postDelayed({
            val action = Action.PLAY_FROM_PLAYLIST
            // PLAY_FROM_PLAYLIST is a shared constant, so value must be set right before posting;
            // it overwrites whatever an earlier post left there.
            action.value = audio.id.toLong()
            EventBus.getDefault().post(action)
            // Continuous playback only applies outside the daily mix list
            if (userPreferences.isNewIxriDorAbTest && userPreferences.isIxriDorEnabled(context) && playlistId != PlaylistRepository.IDS.dailyMixId) {
                audio.playAuthor = PlayAuthor.USER_MANUAL
                playerManager.playAudios(GaltetroApplication.getInstance(), listOf(audio), true, false, false, playlistId)
                // The cache update is launched in scope without being awaited, so playAudios has
                // already been called when it runs.
                scope.launch {
                    updateIxriDor.fromList(audio.id.toLong(), playlistId, PlayAuthor.AUTO_FROM_LIST).saveToCache()
                }
            } else {
                // Queue playback carries the playlist id and AUTO_FROM_LIST as author, and it is
                // deferred again through after(500L) inside the outer 500 ms post.
                500L.after {
                    playerManager.playAudiosWithQueue(GaltetroApplication.getInstance(), mutableListOf(audio), playlistId, false, PlayAuthor.AUTO_FROM_LIST)
                }
            }
        }, 500)
    }

    override fun clearPlayback(context: Context) {
        UserPreferences(context, Gson()).isPlayFromExplorePlus = false
    }

    override fun playAudioIfChanged(context: Context, audio: Audio) {
        UserPreferences(context, Gson()).isPlayFromExplorePlus = false
        Logger.log("AudioListProviderStrategy " + "AudioRowProviderStrategy audio: " + audio.toString())
        trackPlay(audio)
        // With no current track, currentId is 0L. For example, if the current track is 42 and the
        // audio id is 42, playAudioAndShow runs; an audio id of 7, or a null id, restarts through
        // playPlaylist.
        val currentId = playerManager.currentTrack?.id ?: 0L
        if (audio.id == null || currentId != audio.id.toLong()) {
            playPlaylist(audio, context)
        } else {
            PlayerManager.getInstance(context).playAudioAndShow(audio)
        }
    }

    @SuppressLint("CheckResult")
    override fun openInfo(context: Context, audio: Audio) {
        // openInfo tracks the play before opening AudioInfoActivity with the default info
        // strategy. Unlike the play paths, it leaves isPlayFromExplorePlus untouched.
        trackPlay(audio)
        context.startActivity(AudioInfoActivity.newIntent(context, audio, audioInfoStrategy = AudioInfoStrategyDefault(audio)))
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only playlistId is written, as a long, and AudioRowProviderStrategyCreator reads exactly
        // one long back. A subclass that writes anything else needs its own CREATOR with matching
        // reads, as DailyMixStrategy has.
        dest.writeLong(playlistId)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AudioRowProviderStrategy> = AudioRowProviderStrategyCreator()
    }

    class AudioRowProviderStrategyCreator : Parcelable.Creator<AudioRowProviderStrategy> {

        override fun createFromParcel(source: Parcel): AudioRowProviderStrategy {
            return AudioRowProviderStrategy(source.readLong())
        }

        override fun newArray(size: Int): Array<AudioRowProviderStrategy?> {
            return arrayOfNulls(size)
        }
    }

}
