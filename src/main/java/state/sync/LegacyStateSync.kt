/*
 * Declares storing a user's legacy state and a Completable that synchronises it.
 */
package state.sync

import io.reactivex.Completable

interface LegacyStateSync {
    fun storeLegacyState(userId: String, legacyState: String)
    fun synchroniseState(): Completable
}
