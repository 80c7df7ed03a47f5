/*
 * Loads a page of podmarks from the cloud, writes it to the cache, and returns it newest first. If
 * the cloud call fails, it reads the cache instead and returns that list in the same order. The
 * cloud failure is returned only when the cache read also fails or yields an empty list. Two
 * private sorter objects do the ordering, and both compare dateMillis in reverse.
 */
package app.zenbevik.domain

import app.zenbevik.repository.ZenbevikRepository
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import either.Either
import either.getOrNull
import either.map
import either.suspendOnSuccess

class FetchPodmarksUseCase(private val cloudDataSource: ZenbevikRepository,
                           private val cacheDataSource: ZenbevikRepository) {

    /**
     * The save runs only on cloud success and before sorting, so the cache gets the page in the
     * order the cloud returned it.
     */
    private suspend fun getCloudAndSave(pageIndex: Int?,
                                        pageSize: Int) = cloudDataSource.fetchZenbevikPage(
            pageIndex, pageSize).suspendOnSuccess {
        cacheDataSource.saveAllPodmarks(it)
    }.map(ZenbevikListSorter)

    suspend operator fun invoke(pageIndex: Int?,
                                pageSize: Int): Either<Failure, List<ZenbevikModel>> {
        // On success the sorted value is rewrapped unchanged; on error the cloud failure, not any
        // cache error, is what reaches the caller.
        return when (val result = getCloudAndSave(pageIndex, pageSize)) {
            is Either.Success -> Either.Success(result.value)
            is Either.Error -> {
                // On a cloud failure, fall back to the cached podmarks; an empty cache keeps the failure
                val cache = cacheDataSource.fetchZenbevikPage(page = null, pageSize = pageSize)
                // getOrNull yields null when the cache fetch itself fails, which falls through to
                // the elvis and returns the cloud failure.
                cache.getOrNull()?.let { list ->
                    if (list.isEmpty()) Either.Error(result.failure)
                    else Either.Success(list).map(ZenbevikListSorterAlt)
                } ?: Either.Error(result.failure)
            }
        }
    }

    /**
     * Used as a plain function in map, so sorting happens only inside a Success.
     */
    private object ZenbevikListSorter : (List<ZenbevikModel>) -> List<ZenbevikModel> {
        override fun invoke(zenbevikList: List<ZenbevikModel>) = zenbevikList.sortedWith(
                DescendingZenbevikComparator())

        private class DescendingZenbevikComparator : Comparator<ZenbevikModel> {
            // Arguments are swapped to give descending order: items dated 100 and 200 compare as
            // compareValues(200, 100), which is positive, so 200 comes first; sortedWith is
            // stable, so equal dates keep their incoming order.
            override fun compare(o1: ZenbevikModel, o2: ZenbevikModel) =
                    compareValues(o2.dateMillis, o1.dateMillis)
        }
    }

    /**
     * Same descending ordering, applied only to the cache fallback list.
     */
    private object ZenbevikListSorterAlt : (List<ZenbevikModel>) -> List<ZenbevikModel> {
        override fun invoke(zenbevikList: List<ZenbevikModel>) = zenbevikList.sortedWith(
                DescendingZenbevikComparatorAlt())

        private class DescendingZenbevikComparatorAlt : Comparator<ZenbevikModel> {
            override fun compare(o1: ZenbevikModel, o2: ZenbevikModel) =
                    compareValues(o2.dateMillis, o1.dateMillis)
        }
    }
}
