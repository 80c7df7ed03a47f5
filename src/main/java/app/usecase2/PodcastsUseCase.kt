/*
 * Single use case that loads all podcasts from the repository for one data source. The source is
 * CLOUD unless setSource, which returns this for chaining, is called first.
 */
package app.usecase2

import app.data.podcast.PodcastRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.DataSource
import com.galtetro.app.model.Podcast
import io.reactivex.Single
import javax.inject.Inject

class PodcastsUseCase : SingleUseCase<List<Podcast>>() {

    private var source: DataSource = DataSource.CLOUD

    fun setSource(source: DataSource) =
            apply { this.source = source }

    @Inject lateinit var mRepository: PodcastRepository

    override fun createSource(): Single<List<Podcast>> =
            mRepository.getPodcasts(source)
}
