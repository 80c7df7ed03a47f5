package flavor

/**
 * Which of the app's flavours this build is. The web pages' links open the podcast inside the app
 * only in the main app (0); this build is the main app.
 */
object AppFlavor {
    const val MAIN_APP = 0

    @JvmStatic
    fun currentApp(): Int = MAIN_APP
}
