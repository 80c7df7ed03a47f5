/*
 * Creates an OptionJsonAdapter for unannotated Option types with one type argument, using Moshi's
 * adapter for that argument; any other request returns null so Moshi moves on to other factories.
 */
package app.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import arrow.core.Option
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object OptionAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty()) return null

        if (type !is ParameterizedType || type.rawType != Option::class.java || type.actualTypeArguments.size != 1) {
            return null
        }

        val ofAdapter: JsonAdapter<Any> = moshi.adapter(type.actualTypeArguments[0])

        return OptionJsonAdapter(ofAdapter)
    }
}
