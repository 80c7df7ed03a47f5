/*
 * Builds an EitherJsonAdapter only for unannotated Either types with exactly two type arguments,
 * looking up the left and right adapters from the same Moshi instance.
 */
package app.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import arrow.core.Either
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object EitherAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null lets Moshi try the next factory, so annotated or other types are handled
        // elsewhere.
        if (annotations.isNotEmpty()) return null

        if (type !is ParameterizedType || type.rawType != Either::class.java || type.actualTypeArguments.size != 2) {
            return null
        }

        val leftAdapter: JsonAdapter<Any> = moshi.adapter(type.actualTypeArguments[0])
        val rightAdapter: JsonAdapter<Any> = moshi.adapter(type.actualTypeArguments[1])

        return EitherJsonAdapter(leftAdapter, rightAdapter)
    }
}
