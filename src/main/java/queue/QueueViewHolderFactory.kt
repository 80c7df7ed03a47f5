/*
 * Tells the DataAdapter which view holder class and layout to use for each queue row, so each of
 * the four AudioQueueItem kinds gets its own holder and layout.
 */
package queue

import adapter.DataAdapter
import app.queue.model.AudioQueueItem
import com.galtetro.app.R
import viewholders.AudioPlayerViewHolder
import viewholders.QueueAudioViewHolder
import viewholders.RemovableAudioViewHolder
import viewholders.SectionHeaderViewHolder
import app.view.ViewHolderInfo

class QueueViewHolderFactory : DataAdapter<AudioQueueItem>() {

    override fun getViewHolderInfo(position: Int): ViewHolderInfo<AudioQueueItem> {
        // The when is the return value, so it must cover every AudioQueueItem subtype; a new
        // subtype needs its own branch here or this stops compiling.
        return when (getItem(position)) {
            is AudioQueueItem.CurrentAudioItem -> ViewHolderInfo(
                AudioPlayerViewHolder::class,
                R.layout.view_queue_now_playing_audio
            )
            is AudioQueueItem.NextAudioItem -> ViewHolderInfo(
                RemovableAudioViewHolder::class,
                R.layout.view_queue_next_audio
            )
            is AudioQueueItem.HeaderItem -> ViewHolderInfo(
                SectionHeaderViewHolder::class,
                R.layout.view_queue_section_title
            )
            is AudioQueueItem.RelatedAudioItem -> ViewHolderInfo(
                QueueAudioViewHolder::class,
                R.layout.view_queue_related_audio
            )
        }
    }
}
