/*
 * Wraps network calls with error logging and retries. Rx Singles and Completables go through
 * logging transformers that send each error to handleError, which ignores IOExceptions, maps HTTP
 * errors with the JSON error adapter for debug logs, and reports errors to the ErrorReporter.
 * Retrying has two paths: an Rx retryWhen for Singles and a Flow retryWhen for suspending blocks.
 * Both stop after maxRetries, fail at once on client HTTP errors, wait for connectivity after IO
 * errors, and space attempts with computeBackoffDelay.
 */
package app.network

import app.state.ApiException
import app.state.isClientError
import app.state.mapHttpError
import com.welredor.android.common.model.RequestError
import com.welredor.android.network.NetworkConnectivityProvider
import com.squareup.moshi.JsonAdapter
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.awaitFirst
import logging.Logger
import reporting.ErrorReporter
import retrofit2.HttpException

/**
 * baseDelayMillis feeds computeBackoffDelay. maxRetries caps retries in both the Rx and Flow
 * paths.
 */
class NetworkErrorHandlerImpl(
    private val networkConnectivityProvider: NetworkConnectivityProvider,
    private val errorAdapter: JsonAdapter<RequestError>,
    private val logger: Logger,
    private val errorReporter: ErrorReporter,
    private val baseDelayMillis: Long = 500L,
    private val maxRetries: Int = 3
) : ErrorLoggingTransformers {

    companion object {}

    // Runs the suspending block once and retries it on network errors and retryable HTTP errors.
    override suspend fun <T> retryWith(block: suspend () -> T): T {
        // The flow emits one value, so first() returns the block's result. With the defaults the
        // block runs at most four times before the last error is rethrown.
        return flow { emit(block()) }.retryWhenConnectedFlow().first()
    }

    override fun logErrorCompletable(
        logErrors: Boolean,
        errorMessageFunc: () -> String
    ) = CompletableTransformer {
        logCompletableErrors(logErrors, errorMessageFunc, it)
    }

    override fun <T> logError(logErrors: Boolean, errorMessageFunc: () -> String) =
        SingleTransformer<T, T> {
            logSingleErrors(logErrors, errorMessageFunc, it)
        }

    /**
     * Adds the retry policy without any error logging.
     */
    override fun <T> silentSingle(): SingleTransformer<T, T> = SingleTransformer { shared ->
        return@SingleTransformer shared.resetAndRetryWhen()
    }

    private fun handleError(logErrors: Boolean, errorMessageFunc: () -> String, e: Throwable) {
        // IOExceptions are neither logged nor reported.
        if (e is IOException) return
        if (e is HttpException) {
            val mapped = e.mapHttpError(errorAdapter)
            if (mapped is ApiException) {
                logger.debugInternal(e) { mapped.localizedMessage }
            } else {
                logger.debugInternal(e, errorMessageFunc)
            }
            // Only client HTTP errors are reported, and only when logErrors is set. The mapped
            // error is sent, not the raw HttpException.
            if (logErrors && e.code().isClientError()) {
                errorReporter.report(errorMessageFunc(), mapped)
            }
        } else {
            // Any error other than IOException or HttpException is reported whatever logErrors
            // says.
            errorReporter.report(errorMessageFunc(), e)
        }
    }

    private fun <T> logSingleErrors(
        logErrors: Boolean,
        errorMessageFunc: () -> String,
        upstream: Single<T>
    ) = upstream.doOnError { handleError(logErrors, errorMessageFunc, it) }

    private fun logCompletableErrors(
        logErrors: Boolean,
        errorMessageFunc: () -> String,
        upstream: Completable
    ) = upstream.doOnError { handleError(logErrors, errorMessageFunc, it) }

    private fun <T> Single<T>.resetAndRetryWhen(): Single<T> {

        // count is shared by every resubscription of this Single. It is reset on success, so it
        // counts consecutive failures.
        var count = 0

        return this
            .doOnSuccess { count = 0 }
            .retryWhen { fluxErrors ->
                fluxErrors.switchMap { error ->
                    when {
                        // With maxRetries 3, count goes 1, 2, 3 with delays of 500, 1000 and 2000
                        // ms. The fourth error is passed downstream.
                        count >= maxRetries -> Flowable.error(error)
                        else -> {
                            count++
                            val delay = computeBackoffDelay(count)
                            when (error) {
                                // After the backoff, wait until the network is connected again
                                is IOException -> Flowable.timer(
                                    delay,
                                    TimeUnit.MILLISECONDS
                                ).switchMap {
                                    // A status other than NOT_CONNECTED, emitted after the timer,
                                    // triggers the resubscribe. Mapping to Any lets this branch
                                    // share a type with the timer branch.
                                    networkConnectivityProvider.observeStatus()
                                        .toFlowable(BackpressureStrategy.ERROR)
                                        .filter { it != NetworkConnectivityProvider.Status.NOT_CONNECTED }
                                        .map { it as Any }
                                        .observeOn(Schedulers.io())
                                }
                                is HttpException -> {
                                    when {
                                        // Client HTTP errors propagate without a retry. Other HTTP
                                        // codes retry after the backoff timer alone.
                                        error.code().isClientError() -> Flowable.error(error)
                                        else -> Flowable.timer(delay, TimeUnit.MILLISECONDS)
                                    }
                                }
                                else -> Flowable.error(error)
                            }
                        }
                    }
                }
            }
    }

    /**
     * attempt starts at zero, so with the defaults attempts 0, 1 and 2 retry after 500, 500 and
     * 1000 ms. Returning false rethrows the cause.
     */
    fun <T> Flow<T>.retryWhenConnectedFlow(): Flow<T> = retryWhen { cause, attempt ->
        val delayMillis = computeBackoffDelay(attempt.toInt())
        when {
            attempt >= maxRetries -> false
            cause is IOException -> {
                delay(delayMillis)
                // The current status is read first. The code waits for a change only when the
                // device is already disconnected.
                val status = networkConnectivityProvider.observeStatus().awaitFirst()
                // Suspend until connectivity comes back before retrying
                if (status == NetworkConnectivityProvider.Status.NOT_CONNECTED) {
                    networkConnectivityProvider.observeStatus().asFlow()
                        .first { it != NetworkConnectivityProvider.Status.NOT_CONNECTED }
                }
                true
            }
            // Server-side HTTP errors are retried after the delay alone, with no connectivity
            // check.
            cause is HttpException && !cause.code().isClientError() -> {
                delay(delayMillis)
                true
            }
            else -> false
        }
    }

    // Exponential backoff: base delay doubled for each retry after the first.
    fun computeBackoffDelay(retryCount: Int): Long {
        // A retryCount of 1 or less leaves the loop empty and returns the base delay. For example,
        // 3 gives 500 × 2 × 2 = 2000 ms.
        var r = baseDelayMillis
        for (i in 1..(retryCount -1)) r *= 2
        return max(baseDelayMillis, r)
    }
}
