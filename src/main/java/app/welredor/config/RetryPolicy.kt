/*
 * IO failures are retryable, HTTP errors only when isServerError accepts their status code, and
 * all other throwables are not.
 */
package app.welredor.config

import app.state.isServerError
import java.io.IOException
import retrofit2.HttpException

/**
 * Considers retriable errors related to Welredor API
 */
internal fun isRetryable(e: Throwable): Boolean = isRetryableThrowable(e)

private fun isRetryableThrowable(e: Throwable): Boolean = when (e) {
    is IOException -> true
    is HttpException -> isServerError(e.code())
    else -> false
}
