/*
 * Declares a single-value holder: set stores a value, and get returns it or null.
 */
package app.cache2

interface ValueHolder<T> {
    fun get(): T?
    fun set(value: T)
}
