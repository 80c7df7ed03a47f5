/*
 * Maps Option to and from JSON through the adapter of the wrapped type, with None and JSON null
 * standing for each other.
 */
package app.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.io.EOFException
import arrow.core.Option
import arrow.core.None
import arrow.core.Some

class OptionJsonAdapter<T>(
    ofAdapter: JsonAdapter<T>
) : JsonAdapter<Option<T>>() {

    private val delegate: JsonAdapter<T> = ofAdapter

    /**
     * A JSON null, or an EOFException where input ends before a value, yields None. Other errors
     * propagate.
     */
    override fun fromJson(reader: JsonReader): Option<T> {
        return try {
            Option.fromNullable(delegate.fromJson(reader))
        } catch (e: EOFException) {
            None
        }
    }

    override fun toJson(writer: JsonWriter, option: Option<T>?) {
        when (option) {
            // A null Option and None both write JSON null, so either one reads back as None.
            null -> writer.nullValue()
            is Some -> {
                // Some is written exactly as the delegate writes its value, with no wrapper
                // object.
                delegate.toJson(writer, option.value)
            }
            is None -> writer.nullValue()
        }
    }
}
