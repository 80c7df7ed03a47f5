/*
 * Deletes the given audios from a playlist through AudioPlaylistRepository and emits the resulting
 * Stat. Call setAudiosAndPlaylist beforehand; unlike most sibling use cases it returns Unit, so it
 * cannot be chained.
 */
package app.playlist2

import app.audio.repository3.AudioPlaylistRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Stat
import io.reactivex.Single
import javax.inject.Inject

class DeleteAudiosFromPlaylistUseCase : SingleUseCase<Stat>() {

    @Inject
    lateinit var mRepository: AudioPlaylistRepository

    private var mAudios: List<Audio>? = null
    private var mPlaylist: AudioPlaylist? = null

    override fun createSource(): Single<Stat> {
        // Both fields are nullable, so if the setter was skipped, nulls are handed to the
        // repository.
        return mRepository.deleteAudioFromPlaylist(mAudios, mPlaylist)
    }

    fun setAudiosAndPlaylist(audios: List<Audio>, playlist: AudioPlaylist) {
        this.mAudios = audios
        this.mPlaylist = playlist
    }
}
