package datasource

import io.reactivex.Flowable

/** A local store of one kind of item that can be watched: emits the stored list, and saves a new one (optionally clearing the old first). */
interface DataSource2<T> {
    fun getData(): Flowable<List<T>>
    fun saveData(clear: Boolean, data: List<T>)
}

/** The name most callers use for [DataSource2]. */
typealias DataSource<T> = DataSource2<T>
