package crash

import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger

/**
 * Reports non-fatal problems: keys describing the state, log lines and exceptions. Everything
 * goes to logcat; it also goes to Crashlytics once Firebase is set up in the app (it never is
 * under tests, so nothing leaves the device there).
 */
object CrashReporter {

    // getInstance() throws while the default FirebaseApp is not initialised.
    private fun crashlytics(): FirebaseCrashlytics? = try {
        FirebaseCrashlytics.getInstance()
    } catch (e: IllegalStateException) {
        null
    }

    @JvmStatic
    fun setCustomKey(key: String, value: String?) {
        Logger.debug("CrashReporter key $key = $value")
        crashlytics()?.setCustomKey(key, value ?: "")
    }

    @JvmStatic fun setKey(key: String, value: String?) = setCustomKey(key, value)
    @JvmStatic fun setStringKey(key: String, value: String?) = setCustomKey(key, value)
    @JvmStatic fun setBooleanKey(key: String, value: Boolean) = setCustomKey(key, value.toString())
    @JvmStatic fun setBoolKey(key: String, value: Boolean) = setBooleanKey(key, value)
    @JvmStatic fun setIntKey(key: String, value: Int) = setCustomKey(key, value.toString())

    @JvmStatic
    fun setUserId(userId: String) {
        Logger.debug("CrashReporter user $userId")
        crashlytics()?.setUserId(userId)
    }

    @JvmStatic fun setSession(session: String) = setCustomKey("session", session)

    /** A log line attached to the next report. */
    @JvmStatic
    fun log(key: String, value: String?) {
        val line = "$key: $value"
        Logger.debug("CrashReporter log $line")
        crashlytics()?.log(line)
    }

    @JvmStatic fun logToCrashlytics(key: String, value: String?) = log(key, value)

    /** Reports a non-fatal exception. */
    @JvmStatic
    fun report(throwable: Throwable?) {
        if (throwable == null) return
        Logger.e(throwable, "CrashReporter non-fatal")
        crashlytics()?.recordException(throwable)
    }

    @JvmStatic fun logException(throwable: Throwable?) = report(throwable)
    @JvmStatic fun recordException(throwable: Throwable?) = report(throwable)
}
