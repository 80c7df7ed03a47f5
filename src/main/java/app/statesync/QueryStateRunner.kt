/*
 * Adds a Completable run() to QueryStateSource's query-state stream.
 */
package app.statesync

import io.reactivex.Completable

internal interface QueryStateRunner : QueryStateSource {

    fun run(): Completable
}
