package com.galtetro.app.ui.notification

/**
 * Error callback that prints the stack trace when deleting a notification fails.
 */
internal object PrintStackTraceOnErrorSecond : (Throwable) -> Unit {
    override fun invoke(it: Throwable) = it.printStackTrace()
}
