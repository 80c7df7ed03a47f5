package mainthread

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Runnable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * Runs coroutines on the thread of [handler]'s looper: each block is posted to the handler, and a
 * delay is a delayed post that is removed when the waiting coroutine is cancelled. The
 * [immediate] variant runs a block in place when the caller is already on that thread.
 */
internal class HandlerContext(
    private val handler: Handler,
    private val invokeImmediately: Boolean = false
) : MainDispatcher() {

    override val immediate: HandlerContext =
        if (invokeImmediately) this else HandlerContext(handler, true)

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val resume = Runnable { continuation.resume(Unit) }
        handler.postDelayed(resume, timeMillis.coerceAtLeast(0L))
        continuation.invokeOnCancellation { handler.removeCallbacks(resume) }
    }

    override fun toString(): String = if (invokeImmediately) "$handler.immediate" else handler.toString()
}
