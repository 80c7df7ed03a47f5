package app.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * This adapter does the following:
 *   - Verifies if a Double is integral with a double % 1 == 0
 *   - If so, and it fits in a long, it writes as a long instead of double
 */
object AnyAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type?, annotations: Set<out Annotation>?, moshi: Moshi): JsonAdapter<*>? {

        // Matches Any exactly. Every other type is left to later factories.
        if (type != Any::class.java) return null

        val actualAnnotations = annotations ?: setOf()
        // nextAdapter skips this factory, so delegating does not call back into it.
        val adapter = moshi.nextAdapter<Any>(AnyAdapterFactory, Any::class.java, actualAnnotations)

        return object : JsonAdapter<Any>() {
            // Reading is unchanged. Only writing is altered.
            override fun fromJson(reader: JsonReader): Any? =
                adapter.fromJson(reader)

            override fun toJson(writer: JsonWriter, value: Any?) {
                when (value) {
                    is Double -> {
                        // Example: 3.0 is written as 3 and 2.5 stays 2.5. NaN and infinities fail
                        // this test and are written as doubles.
                        if (value % 1 == 0.0 && value >= Long.MIN_VALUE.toDouble() && value < Long.MAX_VALUE.toDouble()) {
                            writer.value(value.toLong())
                        } else {
                            writer.value(value)
                        }
                    }
                    else -> adapter.toJson(writer, value)
                }
            }
        }
    }
}
