package util

import logging2.RandomSource
import logging2.ThreadLocalRandomSource

public open class SuppressionHelper {
    // Called by reflection, the method may be missing on the running platform
    public open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the platform lacks the method, nothing is recorded and no error is raised.
        if (SuppressionMethods.addSuppressedMethod != null) {
            SuppressionMethods.addSuppressedMethod
                .invoke(cause, exception)
        }
    }

    /**
     * Each call returns a new ThreadLocalRandomSource.
     */
    public open fun createLogger(): RandomSource {
        return ThreadLocalRandomSource();
    }
}
