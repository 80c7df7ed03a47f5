/*
 * Turns a list into a Result that carries only its size and empty data, so three items give size
 * 3.
 */
package app.datasource

import io.reactivex.functions.Function

internal class SizeResultMapper<T> : Function<List<T>, Result<T>> {

    override fun apply(items: List<T>): Result<T> {
        return Result(size = items.size)
    }

    companion object {
        internal val SIZE_MAPPER = SizeResultMapper<Any?>()
    }
}
