/*
 * Maybe use case fetching one podcast by id from the repository. configure sets the id and whether
 * the cache may be used, which defaults to true.
 */
package app.usecase2

import app.data.podcast.PodcastRepository
import app.presenter2.MaybeUseCase
import com.galtetro.app.model.Podcast
import io.reactivex.Maybe
import javax.inject.Inject

class PodcastByIdUseCase : MaybeUseCase<Podcast>() {

    fun configure(id: Long, useCache: Boolean = true) =
            apply {
                this.id = id
                this.useCache = useCache
            }

    private var useCache = true

    private var id = 0L

    @Inject lateinit var mRepository: PodcastRepository

    override fun createSource(): Maybe<Podcast> =
            mRepository.getPodcast(useCache, id)
}
