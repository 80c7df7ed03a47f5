package app.home

/**
 * Defaults of the home lists. [defaultPosition] is the position of a section that has no place of
 * its own in the home (a section built outside it, such as a magazine's): rows of such a section
 * show no download button.
 */
object HomeDefaults {
    const val defaultPosition: Int = -1
}
