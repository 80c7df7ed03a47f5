/*
 * Writes lines to Android's Log, splitting long messages, and turns throwables into stack-trace
 * text.
 */
package logging

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

internal object logs {
    fun stackTraceOf(e: Throwable): String = formatStackTrace(e)

    fun println(tag: String, priority: Int, msg: String) {
        logChunked(tag = tag, priority = priority, msg = msg)
    }

    private fun formatStackTrace(e: Throwable): String {
        val stringWriter = StringWriter(256)
        val printWriter = PrintWriter(stringWriter, false)
        e.printStackTrace(printWriter)
        printWriter.flush()
        return stringWriter.toString()
    }

    private fun logChunked(tag: String, priority: Int, msg: String) {
        // Messages under 4000 characters go out in one call; ASSERT priority goes through Log.wtf
        // instead of Log.println.
        if (msg.length < 4000) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, msg)
            } else {
                Log.println(priority, tag, msg)
            }
            return
        }

        // split long messages by line, then into pieces of at most 4000 characters
        val parts = msg.lineSequence()
            .flatMap { line -> line.chunkedSequence(4000) }
        // A 9000-character single line is written as 4000, 4000 and 1000, and each short line of a
        // long message gets its own log call.
        for (part in parts) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, part)
            } else {
                Log.println(priority, tag, part)
            }
        }
    }
}
