/*
 * Wraps an OutOfMemoryError as the cause of a plain Throwable.
 */
package app.statesync

class MemoryErrorWrapper(oom: OutOfMemoryError) : Throwable(oom)
