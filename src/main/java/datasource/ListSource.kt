package datasource

import io.reactivex.Single

/**
 * A paged list from the API: page 0 is the first page (the services send it as page 1).
 */
interface ListSource<T> {

    fun getData(page: Int): Single<List<T>>

    /**
     * The next page after [lastItem], for sources that page by the last item seen; by default
     * the page number alone decides.
     */
    fun getData(page: Int, lastItem: T): Single<List<T>> = getData(page)
}
