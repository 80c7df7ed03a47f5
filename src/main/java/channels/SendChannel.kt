/*
 * Producer-facing channel contract with both a suspending send and a non-suspending offer, plus
 * closing with an optional cause and a hook for close.
 */
package channels

public interface SendChannel<in E> {
    public suspend fun send(element: E)
    public fun offer(element: E): Any?
    public fun invokeOnClose(handler: (cause: Throwable?) -> Unit)
    public fun isFull(): Boolean
    public fun close(cause: Throwable? = null): Boolean
}
