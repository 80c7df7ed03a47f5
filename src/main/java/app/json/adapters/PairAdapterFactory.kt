/*
 * Creates a PairJsonAdapter for unannotated kotlin.Pair types, imported here as Pair2, with one
 * Moshi adapter per element type; other requests return null so Moshi keeps searching.
 */
package app.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import kotlin.Pair as Pair2
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object PairAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty()) return null

        if (type !is ParameterizedType || type.rawType != Pair2::class.java || type.actualTypeArguments.size != 2) {
            return null
        }

        // The adapters follow the order of the type arguments, e.g. Pair<String, Int> gives a
        // String adapter first and then an Int adapter.
        val firstAdapter: JsonAdapter<Any> = moshi.adapter(type.actualTypeArguments[0])
        val secondAdapter: JsonAdapter<Any> = moshi.adapter(type.actualTypeArguments[1])

        return PairJsonAdapter(firstAdapter, secondAdapter)
    }
}
