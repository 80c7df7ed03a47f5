package app.analytics4

import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences

/**
 * Written for this build (the class was missing): the GDPR consent request being put together for
 * GdprConsentUpdater. One request is shared by all instances through the companion, as the other
 * event caches keep theirs: resetCache starts it (stamping when the consent screen came up),
 * requestBuilder fills it, clearCache drops it once it was sent.
 */
class GdprEventCache(
    private val userPreferences: UserPreferences,
    private val appPreferences: AppPreferences,
    private val screenCache: ScreenCache
) {

    /** Forgets the request, whatever was set on it. */
    fun clearCache() {
        GdprEventCacheCompanion.clearInstance()
    }

    /** Starts a request now: its elapsed time is counted from here. */
    fun resetCache() {
        GdprEventCacheCompanion.clearInstance()
        GdprEventCacheCompanion.getOrCreateRequest().startElapsedTime = System.currentTimeMillis()
    }

    /** The shared request, with this cache's user, device and screen for body() and headers(). */
    fun requestBuilder(): RequestBuilder =
        GdprEventCacheCompanion.getOrCreateRequest().also { it.attach(this) }

    /** The consent request: setters chain, body() and headers() give what is posted. */
    class RequestBuilder internal constructor() {
        internal var startElapsedTime: Long? = null
        private var cache: GdprEventCache? = null
        private var userId: String? = null
        private var source: String? = null
        private var consent: Boolean? = null
        private var forceSync = false
        private var selectionValue: String? = null
        private var selectionResult: String? = null

        internal fun attach(cache: GdprEventCache) {
            this.cache = cache
        }

        fun userId(userId: String) = apply { this.userId = userId }

        fun source(source: String) = apply { this.source = source }

        fun consent(consent: Boolean) = apply { this.consent = consent }

        fun forceSync(forceSync: Boolean) = apply { this.forceSync = forceSync }

        fun selectionValue(selectionValue: String) = apply { this.selectionValue = selectionValue }

        fun selectionResult(selectionResult: String) = apply { this.selectionResult = selectionResult }

        /** The consent event as JSON fields; unset values are left out. */
        fun body(): Map<String, Any> {
            val body = LinkedHashMap<String, Any?>()
            val now = System.currentTimeMillis()
            body["user_id"] = userId
            body["source"] = source
            body["consent"] = consent
            body["force_sync"] = forceSync
            body["selection_value"] = selectionValue
            body["selection_result"] = selectionResult
            cache?.screenCache?.getScreenInfo()?.let {
                body["screen_name"] = it.currentScreen
                body["previous_screen_name"] = it.previousScreen
            }
            body["timestamp"] = now
            body["elapsed_time"] = startElapsedTime?.let { now - it }
            @Suppress("UNCHECKED_CAST")
            return body.filterValues { it != null } as Map<String, Any>
        }

        /** Who sends it: the user's session and the device. */
        fun headers(): Map<String, String> {
            val headers = LinkedHashMap<String, String>()
            cache?.let {
                headers[HEADER_SESSION] = it.userPreferences.session.toString()
                headers[HEADER_DEVICE_ID] = it.appPreferences.deviceId.toString()
            }
            return headers
        }
    }

    companion object GdprEventCacheCompanion {
        const val HEADER_SESSION = "X-Session"
        const val HEADER_DEVICE_ID = "X-Device-Id"

        @Volatile
        private var instance: RequestBuilder? = null

        private fun clearInstance() {
            synchronized(this) { instance = null }
        }

        private fun getOrCreateRequest(): RequestBuilder {
            return instance ?: synchronized(this) {
                instance ?: RequestBuilder().also { instance = it }
            }
        }
    }
}
