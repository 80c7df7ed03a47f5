package queue

import provider.PlayerTrack

/** The play queue of the preview player. */
interface QueueEngine {
    fun isQueueEmpty(): Boolean

    /** Replaces the queue with [tracks], the first one current. */
    fun setQueue(tracks: List<PlayerTrack>)
}
