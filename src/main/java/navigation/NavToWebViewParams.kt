/*
 * Options for opening a web view, each with a default value.
 */
package navigation

data class NavToWebViewParams(
    val openWebViewFragmentAsBackup: Boolean = false,
    val title: String = "",
    val noRedirect: Boolean = false
)
