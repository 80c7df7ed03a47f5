/*
 * Wraps a list in a Result whose size is the list length, and the single shared instance is cast
 * per use.
 */
package app.datasource

import io.reactivex.functions.Function

internal class ResultMapper<T> : Function<List<T>, Result<T>> {

    override fun apply(items: List<T>): Result<T> {
        return Result(items, items.size)
    }

    companion object {
        internal val RESULT_MAPPER = ResultMapper<Any>()
    }
}
