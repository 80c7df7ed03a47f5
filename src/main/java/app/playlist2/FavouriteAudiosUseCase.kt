/*
 * Fetches a user's favourite audios from AudioPlaylistRepository, using the id set by withUserId.
 */
package app.playlist2

import app.audio.repository3.AudioPlaylistRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Audio
import io.reactivex.Single
import javax.inject.Inject

class FavouriteAudiosUseCase : SingleUseCase<List<Audio>>() {
    @Inject
    lateinit var repository: AudioPlaylistRepository

    /**
     * Stays null until withUserId sets it, and a null id is passed to the repository unchanged.
     */
    private var userId: Long? = null

    override fun createSource(): Single<List<Audio>> {
        return repository.getFavouriteAudios(userId)
    }

    fun withUserId(userId: Long?): FavouriteAudiosUseCase {
        this.userId = userId
        return this
    }
}
