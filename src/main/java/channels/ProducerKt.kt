/*
 * Builds producer coroutines that send into a new channel, and lets a producer suspend until its
 * channel closes before running cleanup.
 */
package channels

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.BufferOverflow

public suspend fun awaitClose(producer: ProducerScope<*>, block: () -> Unit): Unit {
    // The current Job is compared with the producer object itself, so only code running directly
    // in the producer coroutine passes.
    if (coroutineContext[Job] !== producer) {
        error("awaitClose() can only be invoked from the producer context")
    }
    try {
        return suspendCancellableCoroutine<Unit> { cont ->
            producer.invokeOnClose { cont.resume(Unit) }
        }
    } finally {
        // Runs whether the wait ended because the channel closed or because the waiting coroutine
        // was cancelled.
        block()
    }
}

public fun <E> CoroutineScope.produce(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: ((Throwable?) -> Unit)? = null,
    @BuilderInference block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> {
    // The capacity and overflow policy go straight to the channel factory, with 0 and SUSPEND by
    // default.
    val channel = Channel<E>(capacity, onBufferOverflow)
    val newContext = newCoroutineContext(context)
    val coroutine = ProducerCoroutine<E>(newContext, channel)
    if (onCompletion != null) coroutine.invokeOnCompletion(handler = onCompletion)
    // The coroutine is both the receiver and the start argument of the block, and the same object
    // is returned as the consumer's channel.
    coroutine.start(start, coroutine, block)
    return coroutine
}
