/*
 * Passes the set audios to the history repository's deleteAllListened and returns its Completable.
 */
package app.audio.usecase

import app.audio.repository.AudioHistoryRepository
import app.presenter2.UseCase
import com.galtetro.app.model.Audio
import io.reactivex.Completable
import javax.inject.Inject

class SaveAudiosUseCase : UseCase() {
    @Inject lateinit var repository: AudioHistoryRepository
    private var audios: MutableList<Audio> = mutableListOf()

    override fun createCompletable(): Completable =
            repository.deleteAllListened(audios)

    /**
     * Replaces the held list with a copy of the given one, so a second call discards the earlier
     * audios.
     */
    fun setAudios(audio: List<Audio>): SaveAudiosUseCase {
        audios.clear()
        audios.addAll(audio)
        return this
    }
}
