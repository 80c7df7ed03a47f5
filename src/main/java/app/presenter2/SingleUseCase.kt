/*
 * Runs a subclass's Single on a background scheduler and delivers success or error on the Android
 * main thread to callbacks stored by execute. Each execute builds a new observer and adds it to a
 * CompositeDisposable without disposing earlier ones, so several subscriptions can be pending at
 * once. All of them read the same callback fields, so an earlier call's result reaches the latest
 * callbacks. Dispose clears the composite, cancelling every pending subscription while keeping it
 * usable.
 */
package app.presenter2

import lifecycle.Cancellable
import logging.Logger
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

abstract class SingleUseCase<T> : Cancellable {

    /**
     * ExecuteSingle passes only success, so errors reach only the doOnError log.
     */
    companion object {
        // Runs the given use case with only a success callback.
        fun <T> executeSingle(useCase: SingleUseCase<T>, success: (T) -> Unit) = useCase.execute(success)
    }

    private var successCallback: ((T) -> Unit)? = null
    private var errorCallback: ((Throwable) -> Unit)? = null
    private var running = false
    private var disposables = CompositeDisposable()

    override fun dispose() {
        clearDisposables()
    }

    fun execute(
        success: ((T) -> Unit)? = null,
        error: ((Throwable) -> Unit)? = null,
    ) {
        errorCallback = error
        successCallback = success
        // Built before subscribing so the same instance can be added to disposables afterwards.
        val observer = createObserver()

        Single
            .defer {
                running = true
                createSource()
            }
            // to avoid performing initial time consume operations
            .subscribeOn(getSubscribeScheduler())
            // to show the result on the main thread
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { Logger.e(it, "SingleUseCase the single emmited error") }
            .doOnDispose { Logger.d("SingleUseCase the single was disposed") }
            .subscribe(observer)

        // Tracking the observer lets clearDisposables cancel it; finished observers stay in the
        // set until the next clear.
        disposables.add(observer)
    }

    // Executes without an error callback.
    fun subscribeWithHandlers(success: ((T) -> Unit)?) {
        execute(success)
    }

    // The same with the error callback that some callers pass.
    fun subscribeWithHandlers(success: ((T) -> Unit)?, error: ((Throwable) -> Unit)?) {
        execute(success, error)
    }

    /**
     * Override this to run createSource and upstream work on another thread.
     */
    open fun getSubscribeScheduler(): Scheduler = Schedulers.io()

    private fun createObserver() = object : DisposableSingleObserver<T>() {
        override fun onSuccess(value: T) {
            running = false
            successCallback?.invoke(value)
        }

        override fun onError(e: Throwable) {
            running = false
            errorCallback?.invoke(e)
        }
    }

    fun clearDisposables() {
        try {
            // Clear disposes each tracked observer and empties the set, so later execute calls can
            // still add to it.
            disposables.clear()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    abstract fun createSource(): Single<T>
}
