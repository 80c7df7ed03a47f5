package storage

/**
 * The web site's base URL, for pages opened in the app's web views (the fan support and its
 * checkout among them). The setting [SETTING] (a system property) replaces the production site:
 * the start command and the tests point it at the local backend stand-in, as the API's
 * (config.ApiEndpoints). Each read looks at the setting again.
 */
object AppUrls {
    const val SETTING = "galtetro.web"

    private const val PRODUCTION_WEB = "https://www.galtetro.com/"

    /** The web host with a trailing "/": the setting when given, else production. */
    val WEB_BASE_URL: String
        get() = System.getProperty(SETTING)?.takeIf { it.isNotBlank() }?.let { if (it.endsWith("/")) it else "$it/" }
                ?: PRODUCTION_WEB
}
