/*
 * Holds a queue entry: an Audio together with a related-audio flag.
 */
package app.queue.model2

import com.galtetro.app.model.Audio

data class AudioQueueItemEntity(
    val audio: Audio,
    val isRelatedAudio: Boolean
)
