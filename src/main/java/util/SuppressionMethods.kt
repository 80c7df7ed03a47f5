package util

import java.lang.reflect.Method

/**
 * The lookups run once, when this object is first used.
 */
internal object SuppressionMethods {
    /**
     * Null when the running Throwable has no single-Throwable addSuppressed method; callers must
     * check.
     */
    public val addSuppressedMethod: Method?
    public val getSuppressedMethod: Method?

    init {
        val throwableMethods = Throwable::class.java.methods

        addSuppressedMethod = throwableMethods.firstOrNull {
            it.name == "addSuppressed" && // Does have a single-arg method called 'addSuppressed'
                    it.parameterTypes.singleOrNull() == Throwable::class.java // And it takes a Throwable
        }
        // Matched by name alone; null when absent.
        getSuppressedMethod = throwableMethods.firstOrNull {
            it.name == "getSuppressed" // We're looking for method with name 'getSuppressed'
        }
    }
}
