/*
 * Turns the flat queue of entities into display rows. The rows are a listening header, the first
 * non-related entry as the current audio, an up-next header followed by the remaining non-related
 * entries, and then a related header followed by related entries numbered from one. Empty input
 * gives an empty list with no headers.
 */
package queue2

import com.galtetro.app.R
import com.galtetro.app.model.AudioView
import app.queue.model2.AudioQueueItemEntity as AudioQueue
import app.queue.model.AudioQueueItem
import transformer.ListTransformer

class AudioQueueTransformer : ListTransformer<AudioQueueItem, AudioQueue>() {
    override fun transform(newData: List<AudioQueue>): List<AudioQueueItem> {
        val items = mutableListOf<AudioQueueItem>()
        if (newData.isEmpty()) return items
        items.add(AudioQueueItem.HeaderItem(R.string.audio_queue_listening))
        // partition keeps the input order within each group, so related and non-related entries
        // may be mixed in the input.
        val (mainQueue, relatedQueue) = newData.partition { audioQueue -> !audioQueue.isRelatedAudio }
        if (mainQueue.isNotEmpty()) {
            items.add(AudioQueueItem.CurrentAudioItem(AudioView(mainQueue.first().audio)))
            if (mainQueue.size > 1) {
                items.add(AudioQueueItem.HeaderItem(R.string.audio_queue_next))
                for (index in 1 until mainQueue.size) {
                    val audioQueue = mainQueue[index]
                    items.add(AudioQueueItem.NextAudioItem(AudioView(audioQueue.audio)))
                }
            }
        }
        if (relatedQueue.isNotEmpty()) {
            items.add(AudioQueueItem.HeaderItem(R.string.audio_queue_related, true))
            relatedQueue.forEach { related: AudioQueue ->
                items.add(AudioQueueItem.RelatedAudioItem(AudioView(related.audio), relatedQueue.indexOf(related) + 1))
            }
        }
        return items
    }
}
