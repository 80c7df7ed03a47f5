/*
 * Runs a Flowable built by a subclass on the IO scheduler and delivers its events on the Android
 * main thread to the callbacks last passed to execute. Every subscriber is added to one
 * CompositeDisposable, so dispose clears all subscriptions together. isSubscribed is true only
 * while that container exists and is not disposed.
 */
package app.datasource

import lifecycle.Cancellable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

abstract class BaseUseCase<T> : Cancellable {

    var loading: Boolean = false

    abstract fun createSource(): Flowable<T>

    /**
     * Each execute call replaces these callbacks, and subscribers read them at event time, so a
     * subscriber from an earlier call forwards to the latest ones.
     */
    private var onNext: ((T) -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null

    private var disposables: CompositeDisposable? = null

    fun execute(onNext: ((T) -> Unit)? = null,
                onError: ((Throwable) -> Unit)? = null,
                onComplete: (() -> Unit)? = null) {
        this.onNext = onNext
        this.onError = onError
        this.onComplete = onComplete
        // defer makes createSource run at subscription, on the IO thread, and anew for each
        // execute call.
        Flowable.defer { createSource() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(StackTraceConsumer.PRINTER)
            .subscribe(createSubscriber())
    }

    fun createSubscriber(): DisposableSubscriber<T> {
        val subscriber = object : DisposableSubscriber<T>() {
            override fun onComplete() {
                this@BaseUseCase.onComplete?.invoke()
            }

            override fun onError(e: Throwable) {
                this@BaseUseCase.onError?.invoke(e)
            }

            override fun onNext(t: T) {
                this@BaseUseCase.onNext?.invoke(t)
            }

        }
        // clearDisposables sets the container to null, so the next subscriber starts a fresh one.
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.addAll(subscriber)
        return subscriber

    }


    fun isSubscribed(): Boolean {
        return disposables != null && !disposables!!.isDisposed
    }

    fun clearDisposables() {
        try {
            disposables?.clear()
            disposables = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun dispose() {
        clearDisposables()
    }
}
