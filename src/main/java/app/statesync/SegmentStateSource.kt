/*
 * Exposes an Observable of pairs, each a String and a list of Ints.
 */
package app.statesync

import io.reactivex.Observable

internal interface SegmentStateSource {
    fun observeSegments(): Observable<Pair<String, List<Int>>>
}
