package com.galtetro.app.ui.notification

/**
 * Error callback that prints the stack trace when leaving a group fails.
 */
internal object PrintStackTraceOnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) = it.printStackTrace()
}
