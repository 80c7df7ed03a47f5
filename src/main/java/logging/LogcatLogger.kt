/*
 * Implements Logger by routing each level call to logs.println under either a public or an
 * internal tag. logMessage filters by priority first, so the message lambda and any stack trace
 * are built only for lines that get written.
 */
package logging

import android.util.Log
import arrow.core.getOrElse
import arrow.core.toOption

internal object LogcatLogger : Logger {
    /**
     * Starts at Log.ERROR, so until setMinLevel lowers it only errors pass the internal tag's
     * filter.
     */
    private var minLevel: Int = Log.ERROR

    override fun error(e: Throwable?, message: () -> String) {
        logMessage("Welredor", Log.ERROR, message, e)
    }

    override fun warning(e: Throwable?, message: () -> String) {
        logMessage("Welredor", Log.WARN, message, e)
    }

    override fun debug(e: Throwable?, message: () -> String) {
        logMessage("Welredor", Log.DEBUG, message, e)
    }

    override fun debugInternal(e: Throwable?, message: () -> String) {
        logMessage("Welredor-Internal", Log.DEBUG, message, e)
    }

    override fun verboseInternal(e: Throwable?, message: () -> String) {
        logMessage("Welredor-Internal", Log.VERBOSE, message, e)
    }

    fun setMinLevel(minLevel: Int) {
        this.minLevel = minLevel
    }

    private fun logMessage(
        tag: String,
        priority: Int,
        message: () -> String,
        e: Throwable?,
    ) {
        // A public line below minLevel is still written when Log.isLoggable enables that tag and
        // priority; an internal line below minLevel is always dropped.
        when (tag) {
            "Welredor" -> if (priority < this.minLevel && !Log.isLoggable(tag, priority)) return
            "Welredor-Internal" -> if (priority < this.minLevel) return
        }

        logs.println(
            tag = tag,
            priority = priority,
            msg = e.toOption()
                .map { "${message()}\n${logs.stackTraceOf(it)}" }
                .getOrElse(message),
        )
    }
}
