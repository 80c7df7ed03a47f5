package app.listing

/**
 * A screen that handles the back press itself (a web page that goes back, an open menu that
 * closes...): true when it used the press, false to let the host go back.
 */
interface BackPressHandler {
    fun onBackPressed(): Boolean
}
