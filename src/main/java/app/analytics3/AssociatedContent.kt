/*
 * Defines the string ID, long ID and debug text that associated content must provide.
 */
package app.analytics3

interface AssociatedContent {
    fun getAssociatedId(): String

    fun getAssociatedLongId(): Long

    fun debugReference(): String
}
