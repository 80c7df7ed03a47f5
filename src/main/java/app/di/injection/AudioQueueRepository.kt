/*
 * Exposes an injected queue cache as a stream of each emission's first audio and forwards queue
 * loading by podcast id; the cache must be injected before either call.
 */
package app.di.injection

import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioQueue
import app.di.dispatch.AudioQueueRepository as AudioQueueCache
import io.reactivex.Flowable
import io.reactivex.Maybe
import javax.inject.Inject

class AudioQueueRepository {
    @Inject
    lateinit var audioQueueCache: AudioQueueCache

    fun observeAudios(): Flowable<Audio> {
        // first() throws NoSuchElementException on an empty list, which ends the Flowable with an
        // error.
        return audioQueueCache.getData()
            .map { audios -> audios.first().audio }
    }

    fun loadAudioQueue(podcastId: Long): Maybe<AudioQueue> {
        return audioQueueCache.loadAudioQueue(podcastId)
    }
}
