package datasource

import io.reactivex.Single

/** A one-shot source of a list of items (usually one API call). */
interface ItemSource<T> {
    fun getData(): Single<List<T>>
}
