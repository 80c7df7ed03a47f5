package app.state

import io.reactivex.Observable

/**
 * Calls the block with each item and its index (0 for the first) before passing the item on; each
 * subscription counts from 0.
 */
internal fun <T> Observable<T>.doOnNextWithIndex(onNext: (T, Int) -> Unit): Observable<T> =
        Observable.defer {
            var index = 0
            this.doOnNext { onNext(it, index++) }
        }
