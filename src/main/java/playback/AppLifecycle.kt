package playback

/**
 * Whether the main screen is in the foreground, as MainPresenter reports it from the activity's
 * start and stop.
 */
class AppLifecycle {

    var isForeground: Boolean = false
        private set

    fun appIsForeground() {
        isForeground = true
    }

    fun appIsBackground() {
        isForeground = false
    }
}
