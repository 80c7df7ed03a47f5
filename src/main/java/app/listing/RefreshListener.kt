/*
 * Receives a single onRefresh call when a refresh is requested.
 */
package app.listing

interface RefreshListener {

    fun onRefresh()

}
