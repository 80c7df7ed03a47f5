/*
 * Typed read and write of one stored value, plus its stored string form.
 */
package app.state

internal interface Preference<T> {
    fun set(value: T)
    fun get(): T
    fun getString(): String?
}
