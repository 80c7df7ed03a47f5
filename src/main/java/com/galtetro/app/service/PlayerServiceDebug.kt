/*
 * Records player service lifecycle events as timestamped text lines. Each line goes to the logger,
 * and the latest lines go to a crash report key. Callers pass one of the enum constants plus
 * optional string details to log. log hands formatting and storage to a background coroutine, and
 * a shared list holds every entry under its own lock.
 */
package com.galtetro.app.service

import crash.CrashReporter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger

enum class PlayerServiceDebug {
    CREATE_SERVICE,
    ON_START_COMMAND_INIT,
    ON_START_COMMAND_HANDLE,
    EXECUTE_COMMAND,
    RETRY_THREAD,
    DESTROY_SERVICE,
    START_SERVICE_PRECONDITION_TRUE,
    START_SERVICE_PRECONDITION_FALSE,
    START_FOREGROUND,
    CREATE_SERVICE_NOTIFICATION_NOT_SHOWED,
    CREATE_SERVICE_NOTIFICATION_SHOWED,
    CREATE_SERVICE_NOTIFICATION_RADIO_SHOWED,
    COMMAND_NOTIFICATION,
    DISMISS_NOTIFICATION;

    companion object {
        private const val CRASHLYTICS_KEY = "PLAYER_SERVICE_DEBUG"
        private const val MAX_ITEMS_SEND_TO_CRASHLYTICS = 10
        /**
         * Holds every entry logged so far and is only touched inside the lock taken on this list.
         */
        private val serviceDebug = ArrayList<String>()
        private val debugDateFormat = SimpleDateFormat("HH:mm:ss SS", Locale.US)

        @Synchronized
        fun log(action: PlayerServiceDebug, vararg params: String) {
            // The caller returns at once, and the timestamp is read when the coroutine runs, not
            // when log is called.
            GlobalScope.launch(Dispatchers.Default) {
                synchronized(serviceDebug) {
                try {
                    // For params "a" and "b" the tail reads Params: {a - b}, and with no params it
                    // is Params: {}.
                    val debug =
                        "Date:{${debugDateFormat.format(Calendar.getInstance().time)}} Action:{$action}  Params: {${params.toList()
                            .joinToString(" - ")}}"
                    serviceDebug.add(debug)
                    Logger.log(debug)
                    // Only the most recent entries are attached to crash reports
                    CrashReporter.setCustomKey(
                        CRASHLYTICS_KEY,
                        serviceDebug.takeLast(MAX_ITEMS_SEND_TO_CRASHLYTICS).joinToString("\n")
                    )
                } catch (e: Exception) {
                    Logger.logException(e)
                }
                }
            }
        }
    }
}
