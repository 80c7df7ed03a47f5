package datasource

import com.vicpin.cleanrecycler.repository.datasource.CacheDataSource
import io.reactivex.Flowable

/**
 * A local cache of one kind of item: [data] watches the stored list, [saveData] stores a new one
 * (clearing the old rows first when forced).
 */
interface LocalDataSource<T> {
    val data: Flowable<List<T>>
    fun saveData(force: Boolean, data: List<T>)

    /** This cache as the cache of a clean list view. */
    fun asCacheDataSource(): CacheDataSource<T> = object : CacheDataSource<T> {
        override fun getData(): Flowable<List<T>> = this@LocalDataSource.data
        override fun saveData(clearFirst: Boolean, data: List<T>) = this@LocalDataSource.saveData(clearFirst, data)
    }
}
