/*
 * Consumer side of a channel: elements are read by iterating it, and cancel stops receiving with
 * an optional cause.
 */
package channels

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ChannelIterator

public interface ReceiveChannel<out E> {
    public operator fun iterator(): ChannelIterator<E>
    public fun cancel(cause: CancellationException?)
}
