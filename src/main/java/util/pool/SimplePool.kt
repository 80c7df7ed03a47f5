/*
 * A fixed-capacity LIFO stack of reusable instances backed by an array: release pushes and acquire
 * pops the most recently released one. It has no locking; SynchronizedPool wraps both calls in a
 * lock.
 */
package util.pool

import androidx.core.util.Pools.Pool

/**
 * Simple (non-synchronized) pool of objects.
 *
 * @param T The pooled type.
 */
open class SimplePool<T : Any>(maxPoolSize: Int) : Pool<T> {

    /**
     * Runs before the items initializer below, so a size of zero or less fails with this message
     * before the array is built.
     */
    init{
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
    }

    private val items = arrayOfNulls<Any>(maxPoolSize)

    private var size = 0

    /**
     * Compares by identity (===), scanning linearly over the pooled slots.
     */
    private fun contains(instance: T): Boolean {
        for (i in 0..size-1) {
            if (items[i] === instance) {
                return true
            }
        }
        return false
    }

    override fun release(instance: T): Boolean {
        if (contains(instance)) {
            throw IllegalStateException("Already in the pool!")
        }
        // When the pool is full, the instance is not stored and false is returned.
        if (size < items.size) {
            items[size] = instance
            size++
            return true
        }
        return false
    }

    override fun acquire(): T? {
        if (size > 0) {
            val lastPooledIndex = size - 1
            @Suppress("UNCHECKED_CAST")
            val instance = items[lastPooledIndex] as T
            // Clearing the slot stops the pool keeping a reference to an instance it has handed
            // out.
            items[lastPooledIndex] = null
            size--
            return instance
        }
        // An empty pool returns null, and the caller must create a new instance.
        return null
    }

}
