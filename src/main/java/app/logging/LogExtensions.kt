package app.logging

import logging.Logger

/** Logs [message] at warning level. */
fun logw(message: String) = Logger.warn(message)

/** Logs this throwable at error level. */
fun Throwable.logError() = Logger.logError(this)
