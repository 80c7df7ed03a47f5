package datasource

import com.vicpin.cleanrecycler.repository.datasource.CloudDataSource
import io.reactivex.Single

/**
 * A one-shot source of a list of items (usually one API call). As the list view's
 * [CloudDataSource] it gives its list as page 0 and no further pages.
 */
interface ItemSource<T> : CloudDataSource<T> {
    fun getData(): Single<List<T>>

    override fun getData(page: Int): Single<List<T>> = if (page == 0) getData() else Single.just(emptyList())
}
