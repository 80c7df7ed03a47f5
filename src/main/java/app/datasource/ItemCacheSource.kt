package app.datasource

import io.reactivex.Single

/** A local store of one kind of item: read all of them, or save a list (optionally replacing what was there). */
interface ItemCacheSource<T> {
    fun getData(): Single<List<T>>
    fun saveData(clear: Boolean, data: List<T>)
}
