/*
 * Lets a type expose a read-only id of any type T.
 */
package identity

interface Identifiable<T> {
    val id: T
}
