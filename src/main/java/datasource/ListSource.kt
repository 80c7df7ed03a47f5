package datasource

import com.vicpin.cleanrecycler.repository.datasource.CloudDataSource
import io.reactivex.Single

/**
 * A paged list from the API: page 0 is the first page (the services send it as page 1). It is the
 * list view's server source ([CloudDataSource]), so a service feeds a CleanRecyclerView as it is.
 */
interface ListSource<T> : CloudDataSource<T> {

    override fun getData(page: Int): Single<List<T>>

    /**
     * The next page after [lastItem], for sources that page by the last item seen; by default
     * the page number alone decides.
     */
    fun getData(page: Int, lastItem: T): Single<List<T>> = getData(page)
}
