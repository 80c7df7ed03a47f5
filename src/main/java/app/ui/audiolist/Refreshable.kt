/*
 * Declares one callback, refresh3, with no arguments and no result, for implementing classes to
 * provide.
 */
package app.ui.audiolist

interface Refreshable {

    fun refresh3()

}
