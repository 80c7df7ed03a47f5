/*
 * Contract for a screen that can refresh and reports its title.
 */
package app.screen

interface ScreenView {
    fun refresh()
    val screenTitle: String
}
