/*
 * Declares a single refresh action that implementers run on demand.
 */
package app.explore

interface Refreshable {

    fun refresh()

}
