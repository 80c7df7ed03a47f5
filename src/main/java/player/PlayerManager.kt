package player

import engine.EnginePlayer
import provider.PlayerTrack
import queue.QueueEngine

/** The commands of the preview player, over its queue and its playback engine. */
class PlayerManager(private val queueEngine: QueueEngine, private val enginePlayer: EnginePlayer) {

    /** Makes [track] the only item of the queue and plays it. */
    fun play(track: PlayerTrack) {
        queueEngine.setQueue(listOf(track))
        enginePlayer.play()
    }
}
