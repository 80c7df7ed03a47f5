/*
 * Holds a nullable value together with a private integer index.
 */
package app.query.monoid

class IndexedValue(val value: Any?, private val index: Int)
