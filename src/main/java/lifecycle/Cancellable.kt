package lifecycle

/** Something running (a use case, a presenter's subscription) that can be stopped. */
interface Cancellable {
    /** Stops the work and drops its pending results. */
    fun dispose()
}
