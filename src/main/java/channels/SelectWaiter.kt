/*
 * Adapts a cancellable continuation to the Waiter interface by forwarding cancellation
 * registration to it. The continuation must be assigned first, or the lateinit access throws.
 */
package channels

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.Waiter
import kotlinx.coroutines.internal.Segment

internal class SelectWaiter<E> : Waiter {
    lateinit var waiter: CancellableContinuationImpl<ChannelResult<E>>

    override fun invokeOnCancellation(segment: Segment<*>, index: Int) {
        waiter.invokeOnCancellation(segment, index)
    }

}
