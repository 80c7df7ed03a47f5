/*
 * A producer scope is both a coroutine scope and a send channel, so producer blocks can launch
 * work and send elements.
 */
package channels

import kotlinx.coroutines.CoroutineScope

public interface ProducerScope<in E> : CoroutineScope, SendChannel<E>
