/*
 * Formats the current time as a UTC timestamp with milliseconds and a literal Z, such as
 * 2000-01-01T00:00:00.000Z. It keeps one SimpleDateFormat per thread because SimpleDateFormat is
 * not thread-safe.
 */
package app.time

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object UtcTimestamps {

    private val threadLocalFormatter = FormatterThreadLocal()

    @SuppressLint("SimpleDateFormat")
    private fun createFormatter(): SimpleDateFormat {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return formatter
    }

    /**
     * initialValue normally makes get non-null, so the elvis branch is only a fallback that
     * creates and stores a formatter.
     */
    private fun threadFormatter(): SimpleDateFormat {
        return threadLocalFormatter.get()
            ?: createFormatter()
                .also { threadLocalFormatter.set(it) }
    }

    fun currentTimestamp(): String {
        return threadFormatter().format(Date())
    }

    private class FormatterThreadLocal : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return createFormatter()
        }
    }
}
