/*
 * Typed access by key: get yields T, and getString returns the stored string form.
 */
package app.state

interface TypedRepository<T> {
    fun getString(key: String): String?
    fun put(key: String, t: T)
    fun get(key: String): T
}
