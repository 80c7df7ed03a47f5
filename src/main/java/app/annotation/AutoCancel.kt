package app.annotation

/**
 * Marks a presenter's use case (a lifecycle.Cancellable field) that is stopped together with the
 * presenter: Cancellables.cancelAll(presenter) disposes every field carrying it.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AutoCancel
