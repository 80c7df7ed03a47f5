package datasource

import com.vicpin.cleanrecycler.repository.datasource.CloudDataSource
import io.reactivex.Single

/**
 * A one-shot source of a list of items (usually one API call). As a [CloudDataSource] every page
 * is that one list, so a CleanRecyclerView loads it as it is.
 */
interface ItemSource<T> : CloudDataSource<T> {
    fun getData(): Single<List<T>>

    override fun getData(page: Int): Single<List<T>> = getData()
}
