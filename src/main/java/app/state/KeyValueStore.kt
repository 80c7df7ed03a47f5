/*
 * String key-value storage; put accepts null values and get may return null.
 */
package app.state

interface KeyValueStore {
    fun put(key: String, value: String?)
    fun get(key: String): String?
    fun clear()
}
