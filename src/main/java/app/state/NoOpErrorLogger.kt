/*
 * ErrorReporter that silently drops every report; migration uses it when reading legacy values.
 */
package app.state

import reporting.ErrorReporter

internal class NoOpErrorLogger : ErrorReporter {
    override fun report(message: String, throwable: Throwable?) = Unit
}
