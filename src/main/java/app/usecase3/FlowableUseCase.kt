/*
 * Base class that runs a subclass-built Flowable on a background scheduler and delivers items on
 * the Android main thread, holding one subscription at a time. Calling execute again first
 * disposes the previous subscription. Both dispose and disposeSubscription end the subscription
 * and clear the reference.
 */
package app.usecase3

import lifecycle.Cancellable
import com.galtetro.app.core.exception.Failure
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import rx.functions.Action1

abstract class FlowableUseCase<out T> : Cancellable {

    private var disposable: Disposable? = null
    private var errorHandler: Action1<Throwable> = Action1 { e -> e.printStackTrace() }

    override fun dispose() {
        disposable?.dispose()
        disposable = null
    }

    @Throws(Failure.RepositoryMethodNotFound::class)
    abstract fun createFlowable(): Flowable<out T>

    fun execute(onNext: ((T) -> Unit)? = null, onError: ((Throwable) -> Unit)? = {}) {
        val local = disposable
        if (local != null) {
            disposeSubscription()
        }

        // defer builds the Flowable only at subscription time, on the chosen scheduler, so
        // exceptions thrown by createFlowable reach onError.
        val rawFlowable = Flowable.defer { createFlowable() }
                .subscribeOn(getScheduler())
                .observeOn(AndroidSchedulers.mainThread())

        disposable = rawFlowable
                .doOnError { e -> e.printStackTrace() }
                .subscribe(Consumer<T> { value -> onNext?.invoke(value) }, onError?.let { Consumer(it) })
    }

    /**
     * Subclasses override this to use another scheduler; the default is io.
     */
    open fun getScheduler(): Scheduler {
        return Schedulers.io()
    }

    fun disposeSubscription() {
        val disp = disposable
        disp?.dispose()
        disposable = null
    }

}
