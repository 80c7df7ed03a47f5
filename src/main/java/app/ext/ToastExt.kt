/*
 * Shows toasts without throwing. A null or not-alive context, or a null text, is logged at debug
 * level instead of being shown. Any exception from building or showing the toast is logged in the
 * same way, and both overloads behave identically.
 */
package app.ext

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import logging.Logger

fun Context?.showToast(@StringRes textRes: Int?, duration: Int) {
    try {
        if (this == null || !this.isContextAlive() || textRes == null) {
            Logger.d(IllegalStateException("Trying to show toast in a background thread or any parameter is null"))
        } else {
            Toast.makeText(this, textRes, duration).show()
        }
    } catch (e: Exception) {
        Logger.d(e)
    }
}

fun Context?.showToast(text: String?, duration: Int) {
    try {
        if (this == null || !this.isContextAlive() || text == null) {
            Logger.d(IllegalStateException("Trying to show toast in a background thread or any parameter is null"))
        } else {
            Toast.makeText(this, text, duration).show()
        }
    } catch (e: Exception) {
        Logger.d(e)
    }
}

/** The resource form under the name most callers use. */
fun Context?.showToastResource(@StringRes textRes: Int?, duration: Int) = showToast(textRes, duration)
