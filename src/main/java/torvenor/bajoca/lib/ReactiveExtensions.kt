/*
 * Runs a list of list-producing Singles concurrently, each subscribed on the IO scheduler, and
 * flattens their results in input order; any failing source fails the combined Single.
 */
package torvenor.bajoca.lib

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

fun <T> List<Single<List<T>>>.executeInParallel(): Single<List<T>> {
    return Single.zipArray(
        { _array ->
            val list = mutableListOf<T>()
            _array.forEach {
                list.addAll(it as Collection<T>)
            }
            return@zipArray list
        },
        *this.map {
            it.subscribeOn(Schedulers.io())
        }.toTypedArray())
}
