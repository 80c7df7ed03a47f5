package datasource

import com.vicpin.cleanrecycler.repository.datasource.CacheDataSource
import io.reactivex.Flowable

/**
 * A local store of one kind of item that can be watched: emits the stored list, and saves a new one (optionally clearing the old first).
 * It is the list view's cache ([CacheDataSource]), so a store feeds a CleanRecyclerView as it is.
 */
interface DataSource<T> : CacheDataSource<T> {
    override fun getData(): Flowable<List<T>>

    /** The stored list as seen from one item of it; stores with no per-item view give them all. */
    fun getData(model: T): Flowable<List<T>> = getData()
    override fun saveData(clear: Boolean, data: List<T>)
}
