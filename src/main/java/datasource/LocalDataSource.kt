package datasource

import io.reactivex.Flowable

/**
 * A local cache of one kind of item: [data] watches the stored list, [saveData] stores a new one
 * (clearing the old rows first when forced).
 */
interface LocalDataSource<T> {
    val data: Flowable<List<T>>
    fun saveData(force: Boolean, data: List<T>)
}
