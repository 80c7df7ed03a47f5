/*
 * Single use case that loads a podcast's audios by id and data source. Both are set through
 * configure and default to id 0 and CLOUD.
 */
package app.usecase2

import app.data.podcast.PodcastRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Audio
import com.galtetro.app.model.DataSource
import io.reactivex.Single
import javax.inject.Inject

class PodcastAudiosUseCase : SingleUseCase<List<Audio>>() {

    private var source: DataSource = DataSource.CLOUD

    private var id: Long = 0L

    @Inject lateinit var mRepository: PodcastRepository

    /**
     * Returns this so configure can be chained straight into execution.
     */
    fun configure(id: Long, source: DataSource) =
            apply {
                this.id = id
                this.source = source
            }

    override fun createSource(): Single<List<Audio>> =
            mRepository.getAudiosByPodcast(id, source)
}
