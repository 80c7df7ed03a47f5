package app.ext

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** Disposes and removes all the subscriptions off the calling thread (on the io scheduler). */
fun CompositeDisposable.clearAsync() {
    Schedulers.io().scheduleDirect { clear() }
}
