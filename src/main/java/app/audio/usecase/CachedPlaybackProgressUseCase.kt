/*
 * Resolves the position to resume from. When an audio is set and the given progress is zero, it
 * uses the cached copy's play position, or the audio's own position if the cache lookup emits
 * nothing. Otherwise it returns the given progress.
 */
package app.audio.usecase

import app.audio.repository2.AudioRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Audio
import io.reactivex.Single

class CachedPlaybackProgressUseCase internal constructor(private val repository: AudioRepository) : SingleUseCase<Int>() {
    private var audio: Audio? = null
    private var currentPlaybackProgress: Int = 0

    override fun createSource(): Single<Int> {
        val audio = this.audio
        // Example: progress 0 with a cached position of 120 gives 120; progress 30 gives 30
        // without reading the cache.
        return if (audio != null && currentPlaybackProgress == 0) {
            repository.getCachedAudio(audio.id)
                    .map(CachedPlayPositionMapper)
                    .toSingle(audio.playPosition)
        } else
            Single.just(currentPlaybackProgress)
    }

    fun setAudioAndProgress(audio: Audio, currentPlaybackProgress: Int): CachedPlaybackProgressUseCase {
        this.audio = audio
        this.currentPlaybackProgress = currentPlaybackProgress
        return this
    }

}
