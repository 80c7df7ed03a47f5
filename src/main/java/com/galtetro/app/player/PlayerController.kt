package com.galtetro.app.player

import android.content.Context
import app.playback3.PlayerManager
import com.galtetro.app.model.Audio
import com.galtetro.app.model.PlayerState
import de.greenrobot.event.EventBus

/**
 * The screens' way to start an audio: plays it through PlayerManager and, when asked, brings up
 * the player (the sticky PlayerState.SHOWING the main screen listens to).
 */
class PlayerController private constructor(context: Context) {

    private val context: Context = context.applicationContext
    private val manager: PlayerManager get() = PlayerManager.getInstance(context)

    /** Id of the audio now loaded in the player; null when none is. */
    fun getCurrentAudioId(): Long? = (manager.currentTrack as? Audio)?.id

    /** Plays the audio at once (resumes it when it is the current one). */
    fun play(context: Context, audio: Audio, showPlayer: Boolean, reset: Boolean) {
        manager.playAudioNow(context, audio, reset, false)
        if (showPlayer) showPlayer()
    }

    /** Plays an audio that is not the current one, as the next of the queue. */
    fun playNew(context: Context, audio: Audio, playlistId: Long?, showPlayer: Boolean) {
        manager.playAudioNow(context, audio, false, false)
        if (showPlayer) showPlayer()
    }

    private fun showPlayer() {
        EventBus.getDefault().removeStickyEvent(PlayerState::class.java)
        EventBus.getDefault().postSticky(PlayerState.SHOWING)
    }

    companion object {
        @Volatile private var instance: PlayerController? = null

        @JvmStatic
        fun getInstance(context: Context): PlayerController =
            instance ?: synchronized(this) {
                instance ?: PlayerController(context).also { instance = it }
            }
    }
}
