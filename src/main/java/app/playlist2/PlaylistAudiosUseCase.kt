/*
 * Adds a list of audios to a playlist through PlaylistRepository and exposes the result as a
 * Completable.
 */
package app.playlist2

import android.content.Context
import app.audio.repository.PlaylistRepository
import app.presenter2.UseCase
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import io.reactivex.Completable
import javax.inject.Inject

class PlaylistAudiosUseCase : UseCase() {

    @Inject
    lateinit var repository: PlaylistRepository
    @Inject
    lateinit var context: Context

    /**
     * setup fills both lateinit properties and must run before createCompletable; reading either
     * one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var playlist: AudioPlaylist
    lateinit var audios: List<Audio>

    override fun createCompletable(): Completable = repository.addAudiosToPlaylist(playlist, audios)

    fun setup(playlist: AudioPlaylist, audios: List<Audio>): PlaylistAudiosUseCase {
        this.playlist = playlist
        this.audios = audios
        return this
    }
}
