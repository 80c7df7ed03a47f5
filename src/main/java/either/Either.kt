/*
 * Wraps a result as either a failure (Error) or a value (Success), and turns Retrofit calls and
 * plain functions into that form with Failure on the left. Each network builder first asks the
 * optional ConnectivityChecker. When there is no connection it throws NoConnectivityException, and
 * its own catch turns that into Failure.Network(). Other throwables become NotFound, except that
 * the suspend builders rethrow CancellationException so coroutine cancellation still propagates.
 * The short-named companion functions only forward to fromCall, fromCallChecked, request,
 * requestWithBodyError and fromFunction.
 */
package either

import app.connectivity.ConnectivityChecker
import com.google.gson.Gson
import com.galtetro.app.core.exception.Failure
import com.galtetro.core.common.model.ApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

/**
 * Sealed with exactly two cases, so every when over this needs no else branch.
 */
sealed class Either<out L, out R> {

    /**
     * Works like fold but is untyped: the branch result comes back as Any?, so callers must cast
     * it or ignore it.
     */
    fun either(fnL: (L) -> Any?, fnR: (R) -> Any?): Any? {
        return when (this) {
            is Error -> fnL(failure)
            is Success -> fnR(data)
        }
    }


    /**
     * An instance member that ignores its receiver; map in EitherKt calls it to wrap a mapped
     * value.
     */
    fun <T> right(value: T): Success<T> = Success(value)

    /** Runs [onError] on a failure or [onSuccess] on a value, and returns what it returns. */
    fun <C> fold(onError: (L) -> C, onSuccess: (R) -> C): C = when (this) {
        is Error -> onError(failure)
        is Success -> onSuccess(data)
    }

    data class Error<out L>(val failure: L) : Either<L, Nothing>() {
        val value: L get() = failure
    }
    data class Success<out R>(val data: R) : Either<Nothing, R>() {
        val value: R get() = data
    }

    companion object {

        /**
         * Blocking Retrofit call on the calling thread. A 2xx answer with a null body yields
         * Success(defaultValue), and any other status yields NotFound. For example, a 204 with no
         * body and defaultValue emptyList() gives Success(emptyList()).
         */
        fun <R> fromCall(connectivityChecker: ConnectivityChecker?, call: Call<R>, defaultValue: R): Either<Failure, R> {
            return try {
                // The != false test passes both true and a null checker, so leaving out the
                // checker skips the connectivity test.
                if (connectivityChecker?.isConnected() != false) {
                    val response = call.execute()
                    when {
                        response.isSuccessful ->
                            Success(response.body() ?: defaultValue)
                        else ->
                            Error(Failure.NotFound)
                    }
                } else throw Failure.NoConnectivityException
            } catch (throwable: Throwable) {
                // Catches every Throwable, including the NoConnectivityException thrown just above
                // and anything thrown by execute().
                when (throwable) {
                    is Failure.NoConnectivityException ->
                        Error(Failure.Network())
                    else ->
                        Error(Failure.NotFound)
                }
            }
        }


        /**
         * Suspend variant in which a 2xx answer with a null body becomes Failure.Cancelled instead
         * of a default value.
         */
        suspend fun <T> request(connectivityChecker: ConnectivityChecker? = null, call: suspend () -> Response<T>): Either<Failure, T> {
            return try {
                if (connectivityChecker?.isConnected() != false) {
                    val response = call()
                    if (response.isSuccessful) {
                        response.body()?.let {
                            Success(it)
                        } ?: Error(Failure.Cancelled)
                    } else {
                        Error(Failure.NotFound)
                    }
                } else {
                    throw Failure.NoConnectivityException
                }
            } catch (throwable: Throwable) {
                // CancellationException is rethrown first so that a cancelled coroutine is not
                // reported as NotFound.
                when (throwable) {
                    is CancellationException -> throw throwable
                    is Failure.NoConnectivityException ->
                        Error(Failure.Network())
                    else ->
                        Error(Failure.NotFound)
                }
            }
        }

        /**
         * Success needs both a 2xx status and a body whose isSuccess() is true. A 200 whose body
         * reports isSuccess() false gives NotFound, and a null body gives Timeout whatever the
         * status.
         */
        fun <R : ApiResponse> fromCallChecked(connectivityChecker: ConnectivityChecker? = null, call: Call<R>): Either<Failure, R> {
            return try {
                if (connectivityChecker?.isConnected() != false) {
                    val response = call.execute()
                    val body = response.body()
                    if (body?.isSuccess() == true && response.isSuccessful) {
                        Success(body)
                    } else {
                        body?.let {
                            Error(Failure.NotFound)
                        } ?: Error(Failure.Timeout)
                    }
                } else throw Failure.NoConnectivityException
            } catch (throwable: Throwable) {
                when (throwable) {
                    is Failure.NoConnectivityException ->
                        Error(Failure.Network())
                    else ->
                        Error(Failure.NotFound)
                }
            }
        }

        /**
         * Like request, except for non-2xx answers. If the answer has an error body, Gson parses
         * it into Failure.ErrorModel and it is returned as ServerError. Without an error body the
         * result is Forbidden.
         */
        suspend fun <T> requestWithBodyError(connectivityChecker: ConnectivityChecker? = null,
                                             call: suspend () -> Response<T>): Either<Failure, T> {
            return try {
                if (connectivityChecker?.isConnected() != false) {
                    val response = call()
                    when {
                        response.isSuccessful -> response.body()?.let {
                            Success(it)
                        } ?: Error(Failure.Cancelled)
                        else -> {
                            //try to get error from body
                            response.errorBody()
                                ?.let {
                                    // If Gson cannot parse the error body, the exception is thrown
                                    // inside the try and ends in the NotFound branch below.
                                    val errorModel = Gson().fromJson(it.charStream(), Failure.ErrorModel::class.java)
                                    Error(Failure.ServerError(errorModel))
                                } ?: Error(Failure.Forbidden)
                        }
                    }
                } else throw Failure.NoConnectivityException
            } catch (throwable: Throwable) {
                when (throwable) {
                    is Failure.NoConnectivityException ->
                        Error(Failure.Network())
                    is CancellationException -> throw throwable
                    else -> Error(Failure.NotFound)
                }
            }
        }

        /** [fromCall] under the name some repositories use. */
        fun <R> fromNetwork(connectivityChecker: ConnectivityChecker?, call: Call<R>, defaultValue: R): Either<Failure, R> =
            fromCall(connectivityChecker, call, defaultValue)

        /** [fromCallChecked] under the names some repositories use. */
        fun <R : ApiResponse> fromNetwork(connectivityChecker: ConnectivityChecker?, call: Call<R>): Either<Failure, R> =
            fromCallChecked(connectivityChecker, call)

        /**
         * Forwards to fromCallChecked, with the checker parameter under another name.
         */
        fun <R : ApiResponse> fromApi(networkHandler: ConnectivityChecker?, call: Call<R>): Either<Failure, R> =
            fromCallChecked(networkHandler, call)

        /** [fromCall]: [errorValue] stands in for a successful answer without a body. */
        fun <R> fromApiWithDefault(networkHandler: ConnectivityChecker?, call: Call<R>, errorValue: R): Either<Failure, R> =
            fromCall(networkHandler, call, errorValue)

        /** [request] under the name some data sources use. */
        suspend fun <T> suspendCall(connectivityChecker: ConnectivityChecker? = null, call: suspend () -> Response<T>): Either<Failure, T> =
            request(connectivityChecker, call)

        /** [requestWithBodyError] under the name some data sources use. */
        suspend fun <T> requestCall(connectivityChecker: ConnectivityChecker? = null, call: suspend () -> Response<T>): Either<Failure, T> =
            requestWithBodyError(connectivityChecker, call)

        /** [fromFunction] under the names its callers use. */
        fun <T> catching(function: () -> T): Either<Failure, T> = fromFunction(function)
        fun <T> of(function: () -> T): Either<Failure, T> = fromFunction(function)
        fun <T> safeCall(function: () -> T): Either<Failure, T> = fromFunction(function)
        fun <T> fromLambda(function: () -> T): Either<Failure, T> = fromFunction(function)

        /**
         * Catches Exception but not other Throwables, so an Error such as OutOfMemoryError still
         * propagates. Each caught exception is logged and then wrapped in Failure.Exception.
         */
        fun <T> fromFunction(function: () -> T): Either<Failure, T> =
            try{
                Success(function())
            } catch (exception: Exception) {
                Logger.e(exception,"Error wrap function either")
                Error(Failure.Exception(exception))
            }

    }
}
