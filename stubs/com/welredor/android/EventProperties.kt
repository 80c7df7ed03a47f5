/*
 * Stand-in for the Welredor analytics SDK's EventProperties (not served by any registry; own code):
 * an immutable map of named event values, built with Builder.with(...) or from pairs.
 */
package com.welredor.android

class EventProperties private constructor(private val values: Map<String, Any?>) {

    fun toMap(): Map<String, Any?> = values

    fun toBuilder(): Builder = Builder().also { it.values.putAll(values) }

    override fun equals(other: Any?) = other is EventProperties && other.values == values
    override fun hashCode() = values.hashCode()
    override fun toString() = "EventProperties$values"

    class Builder {
        internal val values = LinkedHashMap<String, Any?>()

        fun with(key: String, value: Any?): Builder = apply { values[key] = value }

        fun build(): EventProperties = EventProperties(LinkedHashMap(values))
    }

    companion object {
        /** Event properties of the given pairs. */
        @JvmStatic
        fun of(vararg pairs: Pair<String, Any?>): EventProperties = EventProperties(linkedMapOf(*pairs))

        /** A nested value (a map) of the given pairs, to put inside event properties. */
        @JvmStatic
        fun nestedOf(vararg pairs: Pair<String, Any?>): Map<String, Any?> = linkedMapOf(*pairs)
    }
}
