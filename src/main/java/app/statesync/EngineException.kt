/*
 * Wraps an engine failure; its localized message names the context.
 */
package app.statesync

class EngineException(private val context: String, cause: Throwable) : Throwable(cause) {
    override fun getLocalizedMessage(): String =
        "Engine Execution error - context: $context"
}
