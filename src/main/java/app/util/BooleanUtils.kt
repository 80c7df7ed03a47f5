/*
 * Maps true to 1 and false to 0.
 */
package app.util

internal fun booleanToInt(value: Boolean): Int = if (value) 1 else 0
