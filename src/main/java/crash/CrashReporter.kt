package crash

import android.util.Log

/**
 * The crash report front: it keeps the keys that describe the app's state (user, session...)
 * and writes reported exceptions with them to the log.
 */
object CrashReporter {
    private const val TAG = "CrashReporter"
    private val keys = LinkedHashMap<String, String>()

    @JvmStatic
    fun setCustomKey(key: String, value: Any?) {
        synchronized(keys) { keys[key] = value.toString() }
    }

    @JvmStatic fun setKey(key: String, value: Any?) = setCustomKey(key, value)
    @JvmStatic fun setStringKey(key: String, value: String?) = setCustomKey(key, value)
    @JvmStatic fun setBoolKey(key: String, value: Boolean) = setCustomKey(key, value)
    @JvmStatic fun setBooleanKey(key: String, value: Boolean) = setCustomKey(key, value)
    @JvmStatic fun setIntKey(key: String, value: Int) = setCustomKey(key, value)
    @JvmStatic fun setSession(session: String) = setCustomKey("session", session)
    @JvmStatic fun setUserId(userId: String) = setCustomKey("userId", userId)

    @JvmStatic
    fun log(message: String?) {
        Log.i(TAG, message ?: "null")
    }

    @JvmStatic
    fun log(key: String, value: String?) {
        Log.i(TAG, "$key: $value")
    }

    @JvmStatic
    fun log(throwable: Throwable?) = report(throwable)

    /** Reports [throwable] after logging what was being done when it was thrown. */
    @JvmStatic
    fun log(throwable: Throwable?, message: String?) {
        log(message)
        report(throwable)
    }

    @JvmStatic
    fun report(throwable: Throwable?) {
        val state = synchronized(keys) { keys.toString() }
        Log.e(TAG, "Reported $state", throwable)
    }

    @JvmStatic fun logException(throwable: Throwable?) = report(throwable)
    @JvmStatic fun recordException(throwable: Throwable?) = report(throwable)
}
