package logging

/** Logs this text at debug level: `"message".d()`. */
fun String.d() = Logger.d(this)
