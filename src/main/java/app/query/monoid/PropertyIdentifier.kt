/*
 * Inline wrapper over a list of strings naming a property.
 */
package app.query.monoid

import kotlin.jvm.JvmInline

@JvmInline
value class PropertyIdentifier(val value: List<String>)
