/*
 * Classifies HTTP status codes by range and adds error and result logging to RxJava streams. The
 * Rx extensions only observe through doOnError or doOnSuccess, so values and errors still reach
 * subscribers unchanged. Each error goes through logHttpError, which picks the log level and
 * message from the exception type and the status range.
 */
package app.state

import io.reactivex.Flowable
import io.reactivex.Single
import logging.Logger
import java.io.IOException
import retrofit2.HttpException

internal fun isClientError(code: Int): Boolean {
    return code in 400..499
}

internal fun isServerError(code: Int): Boolean {
    return code in 500..599
}

internal fun isSuccessCode(code: Int): Boolean {
    return code in 200..299
}

/**
 * HttpException is logged at info with a 4xx, 5xx or fallback message; for example 304 is in
 * neither range and gets the unknown-server-error text. IOException and anything else go to error
 * level with the throwable attached.
 */
private fun logHttpError(e: Throwable, platformLogger: Logger, errorTag: String) = when (e) {
    is HttpException -> when {
        isClientError(e.code()) -> platformLogger.i(lazyMessage = {
            "Error $errorTag - please check that your workspace id & API key is correct, or contact customer support (Http error: ${e.code()})"
        })
        isServerError(e.code()) -> platformLogger.i { "Error $errorTag - server error (Http error: ${e.code()})" }
        else -> platformLogger.i {"Error $errorTag - unknown server error (Http error: ${e.code()})"}
    }
    is IOException -> platformLogger.e(e) { "Error $errorTag - unable to reach servers" }
    else -> platformLogger.e(e) { "Error $errorTag - unknown" }
}

internal fun <T> Flowable<T>.logFlowableError(logger: Logger, actionAndResource: String): Flowable<T> = this.doOnError {e ->
    logHttpError(e, logger, actionAndResource)
}

internal fun <T> Single<T>.logSingleError(logger: Logger, actionAndResource: String): Single<T> = this.doOnError {e ->
    logHttpError(e, logger, actionAndResource)
}

internal fun <T> Single<T>.logSingleResult(logger: Logger, func: (T) -> String): Single<T> = this.doOnSuccess {
    logger.i(lazyMessage = {
        func(it)
    })
}
