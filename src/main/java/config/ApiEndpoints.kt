package config

/**
 * Base URLs of the app's backend, one per API version (read by ProductionRetrofitFactory and
 * BaseService). All of them hang off one host, which the setting [SETTING] (a system property)
 * replaces: the start command and the tests set it to the local backend stand-in, e.g.
 * `-Dgaltetro.api=http://127.0.0.1:8123/`. Without it the production host is used.
 * Each read looks at the setting again, so a server started later is still reached.
 */
object ApiEndpoints {

    const val SETTING = "galtetro.api"

    private const val PRODUCTION_HOST = "https://api.galtetro.com/"

    private const val PRODUCTION_WELREDOR = "https://cdp.welredor.com/ip/"

    /** The API host with a trailing "/": the setting when given, else production. */
    @JvmStatic
    val HOST: String
        get() = System.getProperty(SETTING)?.takeIf { it.isNotBlank() }?.let { if (it.endsWith("/")) it else "$it/" }
                ?: PRODUCTION_HOST

    val END_POINT: String get() = HOST

    val END_POINT_V2: String get() = HOST + "1-2/"

    val END_POINT_V3: String get() = HOST + "1-3/"

    val END_POINT_V4: String get() = HOST + "1-4/"

    /** REST paths (home/content/page/{n}, campaigns/{id}, gift-cards/redeem/{code}, explore). */
    val END_POINT_V_CORE: String get() = HOST + "core/"

    /** Tracking events ("sections"). */
    val END_POINT_EVENTS: String get() = HOST + "events/"

    /** The Welredor CDP's IP endpoint; follows the setting too, so nothing leaves the machine. */
    val END_POINT_WELREDOR: String
        get() = if (System.getProperty(SETTING).isNullOrBlank()) PRODUCTION_WELREDOR else HOST + "welredor/ip/"
}
