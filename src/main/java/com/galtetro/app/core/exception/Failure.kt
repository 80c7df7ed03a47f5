package com.galtetro.app.core.exception

import com.google.gson.annotations.SerializedName

/**
 * Why a use case or repository call failed; carried on the error side of [either.Either].
 * The nested exceptions are thrown (not returned) and are turned into failures by the callers.
 */
sealed class Failure {

    enum class NetworkErrorType { NO_CONNECTION, TIMEOUT }

    /** No connectivity, or the connection timed out ([type]). */
    class Network(val type: NetworkErrorType = NetworkErrorType.NO_CONNECTION) : Failure()

    object NotFound : Failure()
    object Timeout : Failure()
    object Cancelled : Failure()
    object Forbidden : Failure()
    object Unauthorized : Failure()
    object Unavailable : Failure()
    object Invalid : Failure()
    object InvalidEmail : Failure()
    object Empty : Failure()

    /** A failure with no more detail. */
    class Generic : Failure()

    /** The subscription was already cancelled; it ends on [expirationDate]. */
    data class Expired(val expirationDate: String) : Failure()

    /** A failure whose text is shown to the user as is. */
    data class Message(val message: String) : Failure()

    /** The server answered with an error body. */
    data class ServerError(val error: ErrorModel) : Failure()

    /** The error body the server sends with a failed request. */
    data class ErrorModel(
        @SerializedName("code") val code: Int = 0,
        @SerializedName("message") val message: String? = null
    )

    data class Exception(val exception: Throwable) : Failure()
    data class ExceptionFailure(val exception: Throwable) : Failure()

    /** Thrown when there is no network before a request is made. */
    object NoConnectivityException : java.io.IOException("No network connectivity")

    /** Thrown by data sources for operations they don't support. */
    object RepositoryMethodNotFound : kotlin.Exception("Repository method not found")

    /** Carries a [Failure] where a Throwable is needed. */
    class WrapFailureInException(val failure: Failure) : kotlin.Exception(failure.toString())
}
