/*
 * Callbacks a row gets when a selection mode starts and when it ends.
 */
package app.rows

interface RowActions {
    fun onSelectionStarted()
    fun onSelectionEnded()
}
