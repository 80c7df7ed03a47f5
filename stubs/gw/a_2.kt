/*
 * Stand-in for the app's minified Timber-like log facade gw.a_2 (unknown library, not served; own
 * code): a = debug, c = error message, d = error with a throwable, e = throwable plus message.
 * Messages are String.format patterns when arguments are given; everything goes to android.util.Log.
 */
package gw

import android.util.Log

object a_2 {
    private const val TAG = "Galtetro"

    private fun format(message: String?, args: Array<out Any?>): String =
        if (message == null) "null" else if (args.isEmpty()) message else try {
            String.format(message, *args)
        } catch (e: Exception) {
            message
        }

    @JvmStatic fun a(message: String?, vararg args: Any?) { Log.d(TAG, format(message, args)) }

    @JvmStatic fun c(message: String?, vararg args: Any?) { Log.e(TAG, format(message, args)) }

    @JvmStatic fun d(t: Throwable?) { Log.e(TAG, t?.message ?: "error", t) }

    @JvmStatic fun e(t: Throwable?, message: String?, vararg args: Any?) { Log.e(TAG, format(message, args), t) }
}
