/*
 * Streams every podmark held in the cache repository, and each emitted list is re-sorted newest
 * first by dateMillis before it reaches subscribers.
 */
package app.zenbevik.domain

import app.zenbevik.repository.ZenbevikRepository
import app.usecase3.FlowableUseCase
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import io.reactivex.Flowable

class ListenPodmarksUseCase(private val cacheDataSource: ZenbevikRepository) : FlowableUseCase<List<ZenbevikModel>>() {

    @Throws(Failure.RepositoryMethodNotFound::class)
    override fun createFlowable(): Flowable<List<ZenbevikModel>> =
            cacheDataSource.observePodmarks().map(ZenbevikListSorterCache)

    /**
     * Sorts each emission into a new list, so a later cache change yields a freshly ordered list.
     * Stable sorting keeps equal dates in the cache's order.
     */
    private object ZenbevikListSorterCache : (List<ZenbevikModel>) -> List<ZenbevikModel> {
        override fun invoke(zenbevikList: List<ZenbevikModel>) = zenbevikList.sortedWith(CacheZenbevikComparator())

        private class CacheZenbevikComparator : Comparator<ZenbevikModel> {
            override fun compare(o1: ZenbevikModel, o2: ZenbevikModel) =
                    compareValues(o2.dateMillis, o1.dateMillis)
        }
    }
}
