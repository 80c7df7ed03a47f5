/*
 * Turns a message and an optional throwable into an ErrorEntity and hands it to an ErrorRecorder
 * on a background coroutine, then logs the outcome. report captures the timestamp on the caller's
 * thread. The launched coroutine then reads the script's version banner, gathers platform, user,
 * host-app and device details, and records the entity. An AtomicBoolean lets one report run at a
 * time: it is set before the launch and cleared in finally. Failures inside the coroutine are
 * logged, not thrown to the caller.
 */
package app.errorreporting

import app.errors.ErrorEntity
import app.statesync.ScriptSource
import analytics3.PlatformProvider
import com.welredor.android.internal.errorreporting.db.model.HostApp
import identify.UserIdProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirstOrElse
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger
import reporting.ErrorReporter
import tuple.Either
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

class ErrorReporterImpl(
    private val errorRecorder: ErrorRecorder,
    private val userIdProvider: UserIdProvider,
    private val scriptProvider: ScriptSource,
    private val platformProvider: PlatformProvider,
    private val appId: String?,
    private val appVersion: String?,
    private val manufacturer: String?,
    private val osVersion: String?,
    private val logger: Logger,
    private val coroutineScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val currentTimeFunc: () -> Long
) : ErrorReporter {
    private val reportingInProgress = AtomicBoolean(false)

    override fun report(message: String, throwable: Throwable?) {
        // Only one report is processed at a time; further reports are dropped meanwhile
        if (!reportingInProgress.compareAndSet(false, true)) {
            return
        }
        // The time is read before launching, so it reflects when report was called rather than
        // when the coroutine runs.
        val timestamp = Date(currentTimeFunc())

        coroutineScope.launch(dispatcher) {
            try {
                val jsVersion: String? = try {
                    // If the script has not arrived within 5000 ms this yields null, so the entity
                    // is stored with no script version.
                    withTimeoutOrNull(5000L) {
                        // Stream errors become an "Error: <class>" string and an empty stream
                        // becomes "Not available". Either way the result is cut to 100 characters.
                        scriptProvider
                            .script
                            .onErrorReturn { "Error: ${it::class.qualifiedName}" }
                            .awaitFirstOrElse { "Not available" }
                            .let { script ->
                                // Use the version banner from the script's leading /*! ... */ comment, if present
                                ScriptRegexHolder.regex.find(script)?.groupValues?.last()
                                    ?: script
                            }
                            .take(100)
                    }
                } catch (t: Throwable) {
                    "Error: ${t::class.qualifiedName}"
                }

                // The message is capped at 10240 characters, and the stack trace is null when no
                // throwable was given. With manufacturer null and osVersion "13", device becomes
                // "Manufacturer unavailable (13)".
                val errorEntity = ErrorEntity(
                    platform = platformProvider.getPlatform(),
                    userId = userIdProvider.getUserId(),
                    sdkVersion = "v1.7.6 (46)",
                    additionalVersions = null,
                    welredorJavascriptVersion = jsVersion,
                    timeStamp = timestamp,
                    errorMessage = message.take(10240),
                    stackTrace = throwable?.stackTraceToString(),
                    additionDetails = null,
                    hostApp = HostApp(
                        name = appId,
                        version = appVersion
                    ),
                    device = "${manufacturer ?: "Manufacturer unavailable"} (${osVersion ?: "OS version unavailable"})"
                )

                when (val result = errorRecorder.recordError(errorEntity)) {
                    is Either.Right -> logger.debug { "Error successfully added to database" }
                    is Either.Left -> when (val l: ErrorRecorder.RecordResult = result.value) {
                        is ErrorRecorder.RecordResult.Other -> logger.error(throwable) { "Could not add error to table: ${l.e}" }
                        // A Left carrying Recorded is logged as the error quota being reached.
                        ErrorRecorder.RecordResult.Recorded -> logger.error(throwable) { "Could not add error, error quota reached" }
                    }
                }
            } catch (t: Throwable) {
                logger.error(throwable) { "Could not report error due to: $t" }
            } finally {
                // The flag is reset even after a failure, so later reports are accepted again.
                reportingInProgress.set(false)
            }
        }
    }
}
