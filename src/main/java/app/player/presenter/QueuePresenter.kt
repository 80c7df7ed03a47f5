/*
 * Drives the queue screen from the current audio. reset2 registers a callback with
 * AudioQueueSource. Each time the callback gets an audio that differs from the last one seen, the
 * audio is handed to AudioQueueService. The view then builds its queue once with the repository
 * and service, and only updates it on later changes. start refreshes the view's queue, and so does
 * skipToNext, after refreshing the playlist. moveItem moves the row in the view and swaps the
 * matching entries in PlayQueueManager.
 */
package app.player.presenter

import app.audioqueue.AudioQueueSource
import app.di.dispatch.AudioQueueRepository
import app.playqueue.PlayQueueManager
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.data.queue.api.AudioQueueService
import com.galtetro.app.model.Audio
import javax.inject.Inject
import playback.BasePlayer

class QueuePresenter : BasePlayer<QueuePresenter.QueueView>() {

    @Inject
    lateinit var getCurrentAudioCase: AudioQueueSource
    @Inject lateinit var cache: AudioQueueRepository
    @Inject lateinit var service: AudioQueueService

    /**
     * Becomes true on the first initQueue call and is never set back, so every later audio change
     * only calls updateQueue.
     */
    private var queueLoaded = false
    private var currentAudio: Audio? = null


    fun skipToNext() {
        PlayQueueManager.getInstance(GaltetroApplication.getInstance()).refreshPlaylist()
        item?.refreshQueue()
    }

    fun moveItem(fromPosition: Int, toPosition: Int) {
        // Example: moving adapter row 5 to row 3 passes 3 and 1 to switchItems.
        item?.notifyItemMoved(fromPosition, toPosition)
        // Adapter positions are offset by two from queue indices
        PlayQueueManager.getInstance(GaltetroApplication.getInstance()).switchItems(fromPosition - 2, toPosition - 2)
    }

    override fun start() {
        super.start()
        item?.refreshQueue()
    }

    override fun reset2() {
        super.reset2()
        getCurrentAudioCase.execute({
            if (currentAudio != it) {
                currentAudio = it
                service.setAudio(currentAudio)
                val view: QueueView? = item
                if (!queueLoaded) {
                    view?.initQueue(cache, service)
                    queueLoaded = true
                } else {
                    view?.updateQueue()
                }
            }
        })
    }

    interface QueueView {
        fun notifyItemMoved(startPosition: Int, endPosition: Int)
        fun initQueue(cache: AudioQueueRepository, audioQueueService: AudioQueueService)
        fun updateQueue()
        fun refreshQueue()
    }
}
