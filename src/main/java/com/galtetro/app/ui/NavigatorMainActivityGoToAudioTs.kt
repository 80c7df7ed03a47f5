/*
 * Opens one audio at a given start offset. navigate loads the audio, saves the offset multiplied
 * by 1000 as its position, and then takes one of two paths. If the audio is missing or locked, it
 * starts ObriTraActivity for the podcast. Otherwise it pauses the player, puts the audio into the
 * play queue and shows the player once the queue emits. Every step runs inside the callback of the
 * step before it, so nothing happens until the audio load succeeds.
 */
package com.galtetro.app.ui

import app.analytics4.ScreenCache
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.audio.usecase.GetAndSaveAudioUseCase
import app.audio.usecase.SaveAudioPosition
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.model.PlaylistEvent
import com.galtetro.app.premium.presentation.view.activity.ObriTraActivity
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager

/**
 * initialPosition is never used as given but always times 1000, so 90 becomes 90000. fromPush also
 * tags the play as AUTO_FROM_PUSH.
 */
class NavigatorMainActivityGoToAudioTs(
    val audioId: Long,
    private val initialPosition: Long,
    val fromPush: Boolean
) : NavigatorMainActivityStrategy {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var getAudioCase: GetAndSaveAudioUseCase

    @Inject
    lateinit var playingPositionCase: SaveAudioPosition

    @Inject
    lateinit var playerManager: PlayerManager

    @Inject
    lateinit var playList: PlayQueueManager

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var currentScreenCache: ScreenCache

    init {
        // Injecting in init means every lateinit field is set as soon as the object exists,
        // including when CREATOR rebuilds it. navigate relies on this.
        GaltetroApplication.instance().appComponent().inject(this)
    }
    override fun navigate(mainActivity: MainActivity) {
        // The id must be set before execute. Only a success callback is passed, so the rest of
        // navigate runs only after the audio has loaded.
        getAudioCase.setAudioId(
            audioId = audioId
        ).execute(success = { audio ->
            getAudioCase.dispose()
            playingPositionCase(
                SaveAudioPosition.Params(
                    audioId = audioId,
                    position = initialPosition * 1000
                )
            ) {
                // The first branch only logs, so a failed position save leaves the user where they
                // are. The second branch receives a podcast, whose podcastid is used only on the
                // locked path.
                it.fold(
                    {
                        Logger.error(
                            "Error when try to set initial position in audio" +
                                    " NavigatorMainActivityGoToAudioTs"
                        )
                    },
                    { podcast ->
                        // A missing or locked audio leads to the fan conversion screen
                        if (audio?.isLocked(context) != false) {
                            mainActivity.startActivity(
                                ObriTraActivity.createIntent(
                                    context,
                                    podcast.podcastid
                                )
                            )
                        } else {
                            // Playback is paused before any seek or queue change below.
                            playerManager.pause()
                            // An offset of 75 gives playPosition 75000, the same value that was
                            // just saved.
                            audio?.playPosition = (initialPosition * 1000).toInt()
                            // Here audio is non-null, because a null audio took the locked branch.
                            // If it is already the current track, only a seek happens and the
                            // queue is left alone.
                            if (audio?.id == playerManager.currentTrack?.id) {
                                playerManager.seekTo(audio?.playPosition ?: 0)
                            } else if (playList.queueSize() >= 1) {
                                // In a non-empty queue, an audio whose id matches the queue's
                                // current item is placed next. Any other audio replaces the
                                // current item.
                                if (playList.currentAudio()?.id == audioId) {
                                    playList.playAudioNext(audio)
                                } else {
                                    playList.switchCurrentAudio(audio)
                                }
                            } else {
                                // With an empty queue, the audio is simply queued next.
                                playList.playAudioNext(audio)
                            }
                            if (fromPush) playList.playAudioAs(audio, PlayAuthor.AUTO_FROM_PUSH)
                            // take(1) makes only the first queue emission cache the screen, post
                            // PLAYLIST_LOADED and show the player. Later emissions do nothing
                            // here.
                            playList.audioListFlowable()
                                .take(1)
                                .subscribe {
                                    // The screen tag, "audio_player", is written on the IO
                                    // dispatcher, off the subscriber's thread.
                                    GlobalScope.launch(Dispatchers.IO) { this@NavigatorMainActivityGoToAudioTs.currentScreenCache.setCurrentScreen(this@NavigatorMainActivityGoToAudioTs.getScreenTag()) }
                                    mainActivity.onEventMainThread(PlaylistEvent.PLAYLIST_LOADED)
                                    mainActivity.showPlayer()
                                }
                        }
                    }
                )
            }
        })
    }

    override fun getScreenTag(): String = "audio_player"
    override val type: MediaType? get() = MediaType.AUDIO
    /**
     * The description is the audio id as text, e.g. 42 gives "42".
     */
    override fun getDescription(): String? = audioId.toString()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is long, long, then an int flag (1 or 0). It must match the read order in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(audioId)
        dest.writeLong(initialPosition)
        dest.writeInt(if (fromPush) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToAudioTs> =
            object : Parcelable.Creator<NavigatorMainActivityGoToAudioTs> {
                override fun createFromParcel(source: Parcel): NavigatorMainActivityGoToAudioTs {
                    // Values are read in the order they were written. Any non-zero flag becomes
                    // true.
                    return NavigatorMainActivityGoToAudioTs(source.readLong(), source.readLong(), source.readInt() != 0)
                }

                override fun newArray(size: Int): Array<NavigatorMainActivityGoToAudioTs?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
