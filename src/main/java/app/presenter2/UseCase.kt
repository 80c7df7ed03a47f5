/*
 * The base class for work run as an RxJava Completable. execute defers createCompletable to
 * ioScheduler, delivers on the Android main thread and routes completion or error to callbacks
 * stored on the instance. Each call adds its observer to a composite, which dispose or
 * clearDisposables cancel. clear leaves the composite usable for later calls.
 */
package app.presenter2

import lifecycle.Cancellable
import logging.Logger
import com.galtetro.app.util.AppLog
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers

abstract class UseCase : Cancellable {

    private var onError: ((Throwable) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null

    private var completing = false
    private var disposables = CompositeDisposable()

    override fun dispose() {
        clearDisposables()
    }

    fun start() {
        execute()
    }

    @JvmOverloads
    fun execute(
        onComplete: (() -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        // The callbacks are instance fields, so a second execute before the first finishes
        // replaces them, and both runs report to the newer pair.
        this.onError = onError
        this.onComplete = onComplete
        val disposable = createObserver()
        disposables.add(disposable)
        // defer calls createCompletable only on subscription, on the IO thread, and the observer
        // resets completing.
        val completable = Completable.defer {
                completing = true
                createCompletable()
            }
            .subscribeOn(ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnDispose { Logger.debug("Dispose element") }
        // The stack trace is printed before the observer's onError logs and forwards the error.
        completable.doOnError { it.printStackTrace() }.subscribe(disposable)
    }

    abstract fun createCompletable(): Completable

    companion object {
        /** Runs [useCase] with [onComplete] as its completion callback (see [execute]). */
        fun executeCompletable(useCase: UseCase, onComplete: () -> Unit) {
            useCase.execute(onComplete)
        }
    }

    private fun createObserver(): DisposableCompletableObserver {
        return object : DisposableCompletableObserver() {
            override fun onComplete() {
                completing = false
                this@UseCase.onComplete?.invoke()
            }

            override fun onError(e: Throwable) {
                AppLog.error("CompletableUseCase ---- onError  ---- " + e.message + "}")
                completing = false
                this@UseCase.onError?.invoke(e)
            }
        }
    }

    /**
     * It is open so subclasses can supply another scheduler.
     */
    open fun ioScheduler(): Scheduler = Schedulers.io()

    fun clearDisposables() {
        try {
            disposables.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
