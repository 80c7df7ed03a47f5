/*
 * Reads the stored downloads and enqueues a cached-download job for each cached audio other than
 * the current one, exposing only completion. Call withContextAndAudio before the source is built,
 * because the success callback reads both fields; with no context set, nothing is enqueued.
 */
package app.audio.usecase

import android.content.Context
import app.audio.repository2.AudioRepository
import app.download3.DownloadController
import app.presenter2.UseCase
import com.galtetro.app.model.Audio
import io.reactivex.Completable

class CacheDownloadedAudiosUseCase(private val repository: AudioRepository) : UseCase() {

    var context: Context? = null
        private set
    var audio: Audio? = null
        private set

    override fun createCompletable(): Completable =
            repository.getDownloadsMaybe()
                    .doOnSuccess { list ->
                        for (download in list.orEmpty()) {
                            // With no current audio set, the id falls back to 0, so only an audio
                            // whose id is 0 is skipped.
                            val audioId = audio?.id ?: 0L
                            download.audio?.apply {
                                // Skip the current audio; automatic downloads only once fully played
                                val fullyPlayed = download.isAuto && playProgress == 100
                                // For example, a manual download at progress 40 passes, while an
                                // automatic one at 99 does not.
                                if (id != audioId && isCached && (!download.isAuto || fullyPlayed)) {
                                    context?.let { DownloadController.enqueueCachedDownloadJob(it, this) }
                                }
                            }
                        }
                    }
                    .ignoreElement()

    fun withContextAndAudio(context: Context, audio: Audio): CacheDownloadedAudiosUseCase {
        this.audio = audio
        this.context = context
        return this
    }
}
