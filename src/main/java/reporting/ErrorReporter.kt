package reporting

/**
 * Where the SDK's components send the errors they recover from: a message and, when there is one,
 * the cause.
 */
interface ErrorReporter {
    fun report(message: String, throwable: Throwable?)
}
