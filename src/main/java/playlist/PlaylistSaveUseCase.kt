/*
 * Keeps a copy of the given audio list and, when run, passes that copy to the download
 * repository's call for deleting auto-downloads.
 */
package playlist

import app.audio.repository.AudioDownloadRepository
import app.presenter2.UseCase
import com.galtetro.app.model.Audio
import io.reactivex.Completable

class PlaylistSaveUseCase(
    private val repository: AudioDownloadRepository
) : UseCase() {

    private val playlist: MutableList<Audio> = mutableListOf()

    override fun createCompletable(): Completable {
        return repository.deleteAutoDownloadsWithoutPlaylist(playlist)
    }

    fun setPlaylist(playlist: List<Audio>): PlaylistSaveUseCase {
        // Clearing first means each call replaces the stored list instead of adding to it.
        this.playlist.clear()
        this.playlist.addAll(playlist)
        return this
    }
}
