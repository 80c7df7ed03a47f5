/*
 * Converts NativeEvent to and from JSON with Moshi, using one delegate adapter per field type.
 * fromJson reads the object's keys in any order, matching them by index against options, and
 * builds the event only after the closing brace. toJson writes the five keys in a fixed order
 * under the same JSON names, so its output can be read back by fromJson.
 */
package com.welredor.android.engine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NativeEventJsonAdapter(
        moshi: Moshi
) : JsonAdapter<NativeEvent>() {
    /**
     * The index of each name here is what selectName returns, so this order must match the
     * branches in fromJson: name is 0 and view_id is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
            "properties", "time", "session_id", "view_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")
    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java),
            emptySet(), "properties")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "time")
    /**
     * Reused for both session_id and view_id, whose values may be JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "sessionId")

    override fun fromJson(reader: JsonReader): NativeEvent {
        // Each field starts null so that a key absent from the JSON can be detected; the required
        // ones are checked after the loop.
        var name: String? = null
        var properties: Map<String, Any?>? = null
        var time: Long? = null
        var sessionId: String? = null
        var viewId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A name, properties or time that is present but null throws here, while one that
                // is missing throws missingProperty below.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                1 -> properties = mapOfStringAnyAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("properties", "properties", reader)
                2 -> time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time",
                        "time", reader)
                // The optional ids stay null when their value is null or their key never appears.
                3 -> sessionId = nullableStringAdapter.fromJson(reader)
                4 -> viewId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"name":"tap","properties":{},"time":5} yields NativeEvent("tap", {}, 5, null,
        // null); leaving out time makes this throw.
        return NativeEvent(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                properties = properties ?: throw Util.missingProperty("properties", "properties",
                        reader),
                time = time ?: throw Util.missingProperty("time", "time", reader),
                sessionId = sessionId,
                viewId = viewId
        )
    }

    override fun toJson(writer: JsonWriter, value_: NativeEvent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("properties")
        mapOfStringAnyAdapter.toJson(writer, value_.properties)
        writer.name("time")
        longAdapter.toJson(writer, value_.time)
        // These keys use the snake_case JSON names rather than the Kotlin property names,
        // mirroring options.
        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value_.sessionId)
        writer.name("view_id")
        nullableStringAdapter.toJson(writer, value_.viewId)
        writer.endObject()
    }

    /**
     * Only for display; 33 is the builder's starting capacity, not a limit on length.
     */
    override fun toString(): String =
            StringBuilder(33).append("GeneratedJsonAdapter(").append("NativeEvent")
                    .append(')').toString()
}
