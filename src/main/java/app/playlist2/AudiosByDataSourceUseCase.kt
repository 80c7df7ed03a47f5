/*
 * Loads the audios of one playlist from a chosen data source through AudioPlaylistRepository. Call
 * withSourceAndPlaylistId before the use case runs, or createSource queries the default playlist
 * id 0 from DataSource.CLOUD.
 */
package app.playlist2

import app.audio.repository3.AudioPlaylistRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Audio
import com.galtetro.app.model.DataSource
import io.reactivex.Single
import javax.inject.Inject

class AudiosByDataSourceUseCase : SingleUseCase<List<Audio>>() {

    @Inject
    lateinit var mRepository: AudioPlaylistRepository

    private var playlistId: Long = 0L
    private var dataSource = DataSource.CLOUD

    override fun createSource(): Single<List<Audio>> {
        return mRepository.getAudiosFromPlaylist(playlistId, dataSource)
    }

    fun withSourceAndPlaylistId(source: DataSource, playlistId: Long): AudiosByDataSourceUseCase {
        dataSource = source
        this.playlistId = playlistId
        return this
    }
}
