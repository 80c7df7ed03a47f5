/*
 * Lists the playlists from one data source through AudioPlaylistRepository. The source defaults to
 * DataSource.CLOUD, so running without withDataSource queries the cloud; withDataSource returns
 * the same instance for chaining.
 */
package app.playlist2

import app.audio.repository3.AudioPlaylistRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.DataSource
import io.reactivex.Single
import javax.inject.Inject

class PlaylistsBySourceUseCase : SingleUseCase<List<AudioPlaylist>>() {

    @Inject
    lateinit var mRepository: AudioPlaylistRepository

    private var dataSource = DataSource.CLOUD

    override fun createSource(): Single<List<AudioPlaylist>> {
        return mRepository.getPlaylists(dataSource)
    }

    fun withDataSource(source: DataSource): PlaylistsBySourceUseCase {
        dataSource = source
        return this
    }
}
