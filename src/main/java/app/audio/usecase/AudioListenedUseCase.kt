/*
 * Loads listened-audio data for the current play queue by passing a copy of the shared queue
 * manager's queue to the repository.
 */
package app.audio.usecase

import android.content.Context
import app.audio.repository2.AudioRepository
import app.playqueue.PlayQueueManager
import app.presenter2.SingleUseCase
import com.galtetro.app.model.AudioListened
import io.reactivex.Single
import javax.inject.Inject

class AudioListenedUseCase : SingleUseCase<AudioListened>() {
    @Inject lateinit var repository: AudioRepository
    @Inject lateinit var context: Context

    override fun createSource(): Single<AudioListened> {
        // The queue is copied each time the source is built, so each run sees the queue as it is
        // at that moment.
        val queue = PlayQueueManager.getInstance(context).copyQueue()
        return repository.getAudioListened(queue)
    }
}
