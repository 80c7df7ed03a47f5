package com.galtetro.app.core.exception

/**
 * The failures that the app's Either results carry. A Failure is also a Throwable, so that
 * repositories may throw the unsupported-method and no-connectivity cases.
 */
sealed class Failure : kotlin.Exception() {

    enum class NetworkErrorType { NO_CONNECTION, TIMEOUT }

    /** The error body of a failed server call. */
    data class ErrorModel(val code: Int = 0, val message: String? = null)

    class Network(val type: NetworkErrorType = NetworkErrorType.NO_CONNECTION) : Failure()
    object NoConnectivityException : Failure()
    object Timeout : Failure()
    object NotFound : Failure()
    object Unauthorized : Failure()
    object Forbidden : Failure()
    object Unavailable : Failure()
    object Invalid : Failure()
    object InvalidEmail : Failure()
    object Cancelled : Failure()
    object RepositoryMethodNotFound : Failure()
    class Generic : Failure()
    data class Expired(val expirationDate: String) : Failure()
    data class Message(override val message: String) : Failure()
    data class ServerError(val error: ErrorModel) : Failure()
    data class Exception(val exception: Throwable) : Failure()
    data class ExceptionFailure(val exception: Throwable) : Failure()

    /** A failure carried as an exception, for code that throws or logs. */
    class WrapFailureInException(val failure: Failure) : RuntimeException(failure.toString(), failure)
}
