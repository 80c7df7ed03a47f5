package app.json

/**
 * Alternative names accepted as aliases for a property.
 */
@Target(AnnotationTarget.PROPERTY)
annotation class JsonNames(vararg val names: String)
