package logging

/**
 * Message text is a lambda, so implementations may skip building it.
 */
internal interface Logger {
      fun error(e: Throwable? = null, message: () -> String)
      fun warning(e: Throwable? = null, message: () -> String)
      fun debug(e: Throwable? = null, message: () -> String)
      fun debugInternal(e: Throwable? = null, message: () -> String)
      fun verboseInternal(e: Throwable? = null, message: () -> String)
}
