package app.audio.usecase

import android.content.Context
import app.audio.repository2.AudioRepository
import app.playqueue.PlayQueueManager
import app.presenter2.SingleUseCase
import com.galtetro.app.model.AudioListened
import io.reactivex.Single

class AudioListenedUseCase : SingleUseCase<AudioListened>() {
    lateinit var repository: AudioRepository
    lateinit var context: Context

    override fun createSource(): Single<AudioListened> {
        // The queue is copied when createSource runs, so later queue changes do not reach this
        // query.
        val queue = PlayQueueManager.getInstance(context).copyQueue()
        return repository.getAudioListened(queue)
    }
}
