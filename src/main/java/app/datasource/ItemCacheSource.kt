package app.datasource

import com.vicpin.cleanrecycler.repository.datasource.CacheDataSource
import io.reactivex.Flowable
import io.reactivex.Single

/** A local store of one kind of item: read all of them, or save a list (optionally replacing what was there). */
interface ItemCacheSource<T> {
    fun getData(): Single<List<T>>

    /** The stored items for one filter item (a parent, an owner); stores with no such view give them all. */
    fun getData(filter: T?): Flowable<List<T>> = getData().toFlowable()
    fun saveData(clear: Boolean, data: List<T>)

    /** This store as the cache of a clean list view (which reads it as a Flowable). */
    fun asCacheDataSource(): CacheDataSource<T> = object : CacheDataSource<T> {
        override fun getData(): Flowable<List<T>> = this@ItemCacheSource.getData().toFlowable()
        override fun saveData(clearFirst: Boolean, data: List<T>) = this@ItemCacheSource.saveData(clearFirst, data)
    }
}
