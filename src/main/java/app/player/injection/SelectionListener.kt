/*
 * Single-method callback, deselectItem, taking no arguments and returning nothing.
 */
package app.player.injection

interface SelectionListener {
    fun deselectItem()
}
