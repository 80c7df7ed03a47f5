/*
 * Receives memory-trim levels; it is Closeable so implementations can release resources.
 */
package app.lifecycle

import java.io.Closeable

interface MemoryTrimTracker : Closeable {
    fun trimMemory(level: Int)
}
