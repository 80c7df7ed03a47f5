package torvenor.bajoca.lib

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * Safe wrapper to avoid crashes when using RxJava2.
 *
 * @param closure @receiver FlowableEmitter<T>.() -> Unit
 * @return Flowable<T>
 */
fun <T : Any> safeFlowable(closure: FlowableEmitter<T>.() -> Unit) =
    Flowable.create<T>({
        try {
            closure.invoke(it)
        } catch (e: Exception) {
            // Calling onError after cancellation would route the exception to RxJavaPlugins as
            // undeliverable, which crashes by default. Only Exception is caught here. BUFFER keeps
            // every unrequested item, without a size limit.
            if (!it.isCancelled) {
                it.onError(e)
            }
        }
    }, BackpressureStrategy.BUFFER)

/**
 * Safe wrapper to avoid crashes when using RxJava2.
 * @param closure @receiver SingleEmitter<T>.() -> Unit
 * @return Single<T>
 */
fun <T : Any> safeSingle(closure: SingleEmitter<T>.() -> Unit) =
    Single.create<T>({
        try {
            closure(it)
        } catch (e: Exception) {
            // Calling onError after disposal would route the exception to RxJavaPlugins as
            // undeliverable.
            if (!it.isDisposed) {
                it.onError(e)
            }
        }
    })

/**
 * Converts any object to flowable.
 * @receiver T
 * @return Flowable<T>
 */
fun <T> T.toFlowable() = Flowable.just(this)

/**
 * Converts to Single. If the object is null, then it is converted to singleError
 * @receiver T?
 * @return Single<T>
 */
fun <T : Any> T?.toSingle() = this?.run { Single.just(this) } ?: run {
    // A null receiver yields a Single that fails at subscription rather than throwing now.
    Single.error(IllegalArgumentException("Single cannot emmit a null value"))
}
