/*
 * Streams podmark lists from the cache repository for a stored timestamp; createFlowable reads
 * that field each time it runs, so setTimestamp must be called before the flowable is built.
 */
package app.zenbevik.domain

import app.zenbevik.repository.ZenbevikRepository
import app.usecase3.FlowableUseCase
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import io.reactivex.Flowable

class CachedZenbevikListUseCase(private val cacheDataSource: ZenbevikRepository) : FlowableUseCase<List<ZenbevikModel>>() {


    /**
     * Starts at 0, which is passed as is if never set.
     */
    private var timestamp: Long = 0

    @Throws(Failure.RepositoryMethodNotFound::class)
    override fun createFlowable(): Flowable<List<ZenbevikModel>> = cacheDataSource.observePodmarksByPodcast(
        timestamp
    )

    /**
     * Returns this so the call can be chained before subscribing.
     */
    fun setTimestamp(timestamp: Long): CachedZenbevikListUseCase {
        this.timestamp = timestamp
        return this
    }
}
