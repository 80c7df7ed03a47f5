package either

import app.connectivity.ConnectivityChecker
import com.google.gson.Gson
import com.galtetro.app.core.exception.Failure
import com.galtetro.core.common.model.ApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Response

sealed class Either<out L, out R> {

    /**
     * Returns whatever the branch that ran returns; the other function is never invoked.
     */
    fun either(fnL: (L) -> Any?, fnR: (R) -> Any?): Any? {
        return when (this) {
            is Error -> fnL(failure)
            is Success -> fnR(data)
        }
    }


    fun <T> right(value: T): Success<T> = Success(value)

    data class Error<out L>(val failure: L) : Either<L, Nothing>()
    data class Success<out R>(val data: R) : Either<Nothing, R>()

    companion object {

        fun <R> fromCall(connectivityChecker: ConnectivityChecker?, call: Call<R>, defaultValue: R): Either<Failure, R> {
            return try {
                // A null checker never blocks the call; only an explicit false from isConnected()
                // skips it and yields Network.
                if (connectivityChecker?.isConnected() != false) {
                    val response = call.execute()
                    when {
                        // A successful response with no body still counts as success, using
                        // defaultValue.
                        response.isSuccessful ->
                            Success(response.body() ?: defaultValue)
                        else ->
                            Error(Failure.NotFound)
                    }
                } else throw Failure.NoConnectivityException
            } catch (throwable: Throwable) {
                // Only the connectivity exception maps to Network; any other throwable, including
                // I/O or conversion errors from execute(), becomes NotFound.
                when (throwable) {
                    is Failure.NoConnectivityException ->
                        Error(Failure.Network())
                    else ->
                        Error(Failure.NotFound)
                }
            }
        }


        suspend fun <T> request(connectivityChecker: ConnectivityChecker? = null, call: suspend () -> Response<T>): Either<Failure, T> {
            return try {
                if (connectivityChecker?.isConnected() != false) {
                    val response = call()
                    if (response.isSuccessful) {
                        // Unlike fromCall, a successful response with a null body is reported as
                        // Cancelled here.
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
                when (throwable) {
                    is Failure.NoConnectivityException ->
                        Error(Failure.Network())
                    else ->
                        Error(Failure.NotFound)
                }
            }
        }

        fun <R : ApiResponse> fromCallChecked(connectivityChecker: ConnectivityChecker? = null, call: Call<R>): Either<Failure, R> {
            return try {
                if (connectivityChecker?.isConnected() != false) {
                    val response = call.execute()
                    val body = response.body()
                    // Both the HTTP status and the body's own isSuccess() must hold. On failure, a
                    // missing body maps to Timeout and a present one to NotFound.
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
                                    // If the error body is not valid JSON for ErrorModel, Gson
                                    // throws and the catch below turns it into NotFound.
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
                    else -> Error(Failure.NotFound)
                }
            }
        }

        // Catches Exception only, so Error subclasses thrown by function still propagate, unlike
        // the request helpers that catch Throwable.
        fun <T> fromFunction(function: () -> T): Either<Failure, T> =
            try{
                Success(function())
            } catch (exception: Exception) {
                Logger.e(exception,"Error wrap function either")
                Error(Failure.Exception(exception))
            }

    }
}
