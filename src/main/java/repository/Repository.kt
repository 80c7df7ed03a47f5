package repository

import io.reactivex.Flowable

/**
 * The two sources a paginated list loads from: what is stored on the device, and one page from
 * the cloud. [Params] is what the repository is built for (a podcast, a query...).
 */
interface Repository<T, Params> {
    /** Every stored item. */
    fun loadFromDisk(): Flowable<List<T>>

    /** The items of one page from the cloud; pages count from 0. */
    fun loadFromCloud(page: Int): Flowable<List<T>>
}
