package playback

/** The extras of the results that come back to the main screen. */
object IntentKeys {
    const val DOWNLOAD_SOURCE = "download_source"
}
