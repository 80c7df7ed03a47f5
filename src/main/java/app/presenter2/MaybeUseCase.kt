/*
 * Runs a subclass's Maybe on a background scheduler and delivers its outcome on the Android main
 * thread to callbacks stored by execute. Execute disposes any earlier observer, stores the three
 * callbacks in fields, then subscribes a deferred source to one cached observer, so only the
 * latest subscription is tracked. The observer reads the callback fields when a signal arrives, so
 * each execute replaces what earlier results would reach. Dispose and disposeCurrent cancel the
 * tracked subscription and drop the cached observer.
 */
package app.presenter2

import lifecycle.Cancellable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableMaybeObserver
import io.reactivex.schedulers.Schedulers

/**
 * Same responsibility as [ObservableUseCase] but with [io.reactivex.Maybe].
 */
abstract class MaybeUseCase<T> : Cancellable {

    private var successCallback: ((T) -> Unit)? = null
    private var completeCallback: (() -> Unit)? = null
    private var errorCallback: ((Throwable) -> Unit)? = null
    private var observer: DisposableMaybeObserver<T>? = null
    private var running = false

    override fun dispose() {
        disposeCurrent()
    }

    fun execute(
        success: ((T) -> Unit)? = null,
        complete: (() -> Unit)? = null,
        error: ((Throwable) -> Unit)? = null,
    ) {
        // Disposing before the callbacks are swapped keeps a still-pending earlier Maybe from
        // calling the new callbacks.
        if (observer != null) disposeCurrent()

        errorCallback = error
        successCallback = success
        completeCallback = complete

        Maybe
            .defer {
                running = true
                createSource()
            }
            .subscribeOn(getSubscribeScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { it.printStackTrace() }
            .subscribe(getOrCreateObserver())
    }

    // Executes without an error callback.
    fun subscribeWithHandlers(
        success: ((T) -> Unit)?,
        complete: (() -> Unit)?,
    ) {
        execute(success, complete)
    }

    /**
     * Subclasses override this to move createSource and upstream work to another thread.
     */
    open fun getSubscribeScheduler(): Scheduler = Schedulers.io()

    private fun getOrCreateObserver(): DisposableMaybeObserver<T> {
        // A disposed DisposableMaybeObserver cannot be subscribed again, so it is dropped and
        // rebuilt.
        if (observer?.isDisposed == true) observer = null

        if (observer == null) {
            observer = object : DisposableMaybeObserver<T>() {
                override fun onSuccess(value: T) {
                    running = false
                    successCallback?.invoke(value)
                }

                override fun onError(e: Throwable) {
                    running = false
                    errorCallback?.invoke(e)
                }

                // An empty Maybe ends here instead of in onSuccess.
                override fun onComplete() {
                    completeCallback?.invoke()
                }
            }
        }
        return observer!!
    }

    fun disposeCurrent() {
        try {
            observer?.dispose()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Clearing the reference makes the next execute build a fresh observer.
        observer = null
    }

    abstract fun createSource(): Maybe<T>
}
