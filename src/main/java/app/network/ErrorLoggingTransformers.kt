/*
 * Declares Rx transformers that log errors using a lazily built message and a silent flag
 * defaulting to false, plus a suspend retry helper.
 */
package app.network

import io.reactivex.CompletableTransformer
import io.reactivex.SingleTransformer

interface ErrorLoggingTransformers {
    fun logErrorCompletable(silent: Boolean = false, messageFunc: () -> String): CompletableTransformer
    fun <T> logError(silent: Boolean = false, messageFunc: () -> String): SingleTransformer<T, T>
    fun <T> silentSingle(): SingleTransformer<T, T>
    suspend fun <T> retryWith(action: suspend () -> T): T
}
