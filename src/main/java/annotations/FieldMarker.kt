package annotations

/** A marker on a field; it carries no behaviour of its own. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldMarker
