package storage

/** The web site's base URL, for pages opened in the app's web views. */
object AppUrls {
    const val WEB_BASE_URL = "https://www.galtetro.com/"
}
