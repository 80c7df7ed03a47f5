/*
 * Declares the lambda-based Logger interface and, in its companion, a static facade that formats
 * messages and writes them through logs.println. Every companion method and Tagged funnels into
 * emit, which picks the tag, appends any stack trace and writes once. The pending tag set by tag()
 * is shared state that the next untagged line consumes.
 */
package logging

import android.util.Log

/**
 * Each level takes its message as a lambda so an implementation can skip building text it will not
 * write.
 */
interface Logger {
      fun error(e: Throwable? = null, message: () -> String)
      fun warning(e: Throwable? = null, message: () -> String)
      fun debug(e: Throwable? = null, message: () -> String)
      fun debugInternal(e: Throwable? = null, message: () -> String)
      fun verboseInternal(e: Throwable? = null, message: () -> String)

      // Short names some callers use for the same levels.
      fun e(e: Throwable? = null, message: () -> String) = error(e, message)
      fun d(e: Throwable? = null, message: () -> String) = debug(e, message)
      /**
       * Maps to debug, since the interface has no info level of its own.
       */
      fun i(e: Throwable? = null, lazyMessage: () -> String) = debug(e, lazyMessage)

      /**
       * The app's static log facade (Logger.log, Logger.debug, Logger.e...): writes to logcat
       * under the tag "Galtetro", or under the tag set by [tag] for the next line only.
       * Messages with arguments are String.format patterns.
       */
      companion object {
            private const val DEFAULT_TAG = "Galtetro"

            @Volatile
            private var nextTag: String? = null

            private fun emit(priority: Int, tag: String?, t: Throwable?, message: String?) {
                // An explicit tag wins and leaves nextTag alone; otherwise a pending nextTag is
                // used once and cleared. So tag("X") followed by two log calls writes the first
                // under X and the second under DEFAULT_TAG.
                val usedTag = tag ?: nextTag?.also { nextTag = null } ?: DEFAULT_TAG
                val text = StringBuilder(message ?: "")
                if (t != null) {
                      // The newline is added only when there is message text, so d(t) writes just
                      // the stack trace and a null message becomes empty text.
                      if (text.isNotEmpty()) text.append('\n')
                      text.append(logs.stackTraceOf(t))
                }
                logs.println(usedTag, priority, text.toString())
            }

            // Formats only when arguments are given, so log("50%") is written as is while log("%d
            // items", 3) gives "3 items"; a pattern that does not match its arguments makes
            // String.format throw.
            private fun format(message: String?, args: Array<out Any?>): String? =
                  if (message == null || args.isEmpty()) message else String.format(message, *args)

            @JvmStatic fun log(message: String?, vararg args: Any?) = emit(Log.DEBUG, null, null, format(message, args))
            @JvmStatic fun debug(message: String?, vararg args: Any?) = emit(Log.DEBUG, null, null, format(message, args))
            @JvmStatic fun d(message: String?) = emit(Log.DEBUG, null, null, message)
            @JvmStatic fun d(t: Throwable?) = emit(Log.DEBUG, null, t, null)
            @JvmStatic fun logs(message: String?) = emit(Log.DEBUG, null, null, message)
            @JvmStatic fun verbose(message: String?) = emit(Log.VERBOSE, null, null, message)
            @JvmStatic fun i(message: String?) = emit(Log.INFO, null, null, message)
            @JvmStatic fun info(message: String?) = emit(Log.INFO, null, null, message)
            @JvmStatic fun warn(message: String?) = emit(Log.WARN, null, null, message)
            @JvmStatic fun error(message: String?) = emit(Log.ERROR, null, null, message)
            @JvmStatic fun error(t: Throwable?, message: String?) = emit(Log.ERROR, null, t, message)
            @JvmStatic fun error(message: String?, t: Throwable?) = emit(Log.ERROR, null, t, message)
            @JvmStatic fun e(message: String?) = emit(Log.ERROR, null, null, message)
            @JvmStatic fun e(t: Throwable?, message: String?) = emit(Log.ERROR, null, t, message)
            @JvmStatic fun errorWithMessage(t: Throwable?, message: String?) = emit(Log.ERROR, null, t, message)
            @JvmStatic fun exception(t: Throwable?) = emit(Log.ERROR, null, t, null)
            @JvmStatic fun logException(t: Throwable?) = emit(Log.ERROR, null, t, null)
            @JvmStatic fun logError(t: Throwable?) = emit(Log.ERROR, null, t, null)

            /** Sets the tag of the next line logged through this facade. */
            @JvmStatic fun tag(tag: String) { nextTag = tag }

            /** A logger that writes every line under [tag]. */
            @JvmStatic fun forTag(tag: String): Tagged = Tagged(tag)

            @JvmStatic fun getLogger(): Tagged = Tagged(DEFAULT_TAG)
      }

      /**
       * Passes its own tag to emit on every call, so it never consumes a pending tag() value.
       */
      class Tagged internal constructor(private val tag: String) {
            fun log(message: String?) = emit(Log.DEBUG, tag, null, message)
            fun i(message: String?) = emit(Log.INFO, tag, null, message)
      }
}
