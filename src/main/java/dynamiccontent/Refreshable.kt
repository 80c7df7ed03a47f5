/*
 * Declares a single no-argument refresh callback; what refreshing means is left to each
 * implementer.
 */
package dynamiccontent

interface Refreshable {

    fun refresh()
}
