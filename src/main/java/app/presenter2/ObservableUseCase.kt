package app.presenter2

import lifecycle.Cancellable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * `Cancellable` will allow us to cancel the use-case and dispose its resources.
 */
abstract class ObservableUseCase<T> : Cancellable {

    private var successCallback: ((T) -> Unit)? = null
    private var completeCallback: (() -> Unit)? = null
    private var errorCallback: ((Throwable) -> Unit)? = null
    private var observer: DisposableObserver<T>? = null
    private var running = false

    override fun dispose() {
        disposeCurrent()
    }

    fun execute(
        success: ((T) -> Unit)? = null,
        complete: (() -> Unit)? = null,
        error: ((Throwable) -> Unit)? = null,
    ) {
        // if there is a running subscription we dispose it before reassing list
        if (observer != null) disposeCurrent()

        // These are set only after the old subscription is disposed. The observer reads these
        // fields when a result arrives, so it always uses the latest callbacks.
        errorCallback = error
        successCallback = success
        completeCallback = complete

        // Deferred so the source is created on each subscription.
        Observable
            .defer {
                running = true
                createSource()
            }
            // to avoid performing initial time consume operations
            .subscribeOn(getSubscribeScheduler())
            // to show the result on the main thread
            .observeOn(AndroidSchedulers.mainThread())
            // to log error for case the upper layer does not handle errors
            .doOnError { it.printStackTrace() }
            // the only thing to subscribe to this case is the cached disposable observer
            .subscribe(getOrCreateObserver())
    }

    open fun getSubscribeScheduler(): Scheduler = Schedulers.io()

    // Reuses the cached observer unless it has been disposed.
    private fun getOrCreateObserver(): DisposableObserver<T> {
        if (observer?.isDisposed == true) observer = null

        if (observer == null) {
            observer = object : DisposableObserver<T>() {
                // Unlike a Maybe, this can fire many times, once per emitted item. It stops when
                // onComplete or onError arrives.
                override fun onNext(value: T) {
                    running = false
                    successCallback?.invoke(value)
                }

                override fun onError(e: Throwable) {
                    running = false
                    errorCallback?.invoke(e)
                }

                // onComplete follows the last onNext. It never follows onError.
                override fun onComplete() {
                    completeCallback?.invoke()
                }
            }
        }
        // The checks above always leave observer non-null here.
        return observer!!
    }

    /**
     * Also called from dispose(). A throwing dispose is only logged, and observer is still set to
     * null so the next execute builds a new one.
     */
    fun disposeCurrent() {
        try {
            observer?.dispose()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        observer = null
    }

    abstract fun createSource(): Observable<T>
}
