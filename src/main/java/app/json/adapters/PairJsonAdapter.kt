/*
 * Reads and writes a Pair as a two-element JSON array, the first element followed by the second,
 * each through its own adapter.
 */
package app.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlin.Pair as Pair2

class PairJsonAdapter<L, R>(
    private val firstAdapter: JsonAdapter<L>,
    private val secondAdapter: JsonAdapter<R>
) : JsonAdapter<Pair2<L, R>>() {

    override fun fromJson(reader: JsonReader): Pair2<L, R> {
        reader.beginArray()
        // A null element such as [null, 1] fails the read, so the pair never holds null from JSON.
        val first = firstAdapter.fromJson(reader) ?: throw IllegalArgumentException("first is null")
        val second = secondAdapter.fromJson(reader) ?: throw IllegalArgumentException("second is null")

        // A third element, as in [1, 2, 3], is rejected before endArray is called.
        if (reader.hasNext()) {
            throw IllegalArgumentException("Json Pair contains more than 2 elements")
        }

        reader.endArray()
        return Pair2(first, second)
    }

    override fun toJson(writer: JsonWriter, pair: Pair2<L, R>?) {
        when (pair) {
            null -> writer.nullValue()
            else -> {
                writer.beginArray()
                firstAdapter.toJson(writer, pair.first)
                secondAdapter.toJson(writer, pair.second)
                writer.endArray()
            }
        }
    }
}
