/*
 * Models an outcome as Empty, Value or Error, with helpers to order, wrap, merge and transform
 * outcomes. The comparator ranks the three kinds against each other, and the merge helpers consult
 * an Aggregator to choose how Empty and Error results win over Values. map and value act only on
 * Value, passing the other kinds through or yielding null.
 */
package app.result

import comparison.NameCollator

sealed interface Result<out A> {
    companion object OPS {
        fun <A : Comparable<A>> comparator(): Comparator<Result<A>> {
            return Comparator { left, right ->
                when {
                    // The order is Empty < Value < Error, so compare(Empty, Error) is -1 and
                    // compare(Error, Value) is 1; two Errors are ranked by their message strings.
                    left is Result.Empty && right is Result.Empty -> {
                        0
                    }
                    left is Result.Empty -> {
                        -1
                    }
                    right is Result.Empty -> {
                        1
                    }
                    left is Result.Error && right is Result.Error -> {
                        NameCollator.compareValues(left.error, right.error)
                    }
                    left is Result.Error -> {
                        1
                    }
                    right is Result.Error -> {
                        -1
                    }
                    left is Result.Value && right is Result.Value -> {
                        NameCollator.compareValues(left.v, right.v)
                    }
                    else -> {
                        // Every pairing of the three subtypes is matched above, so this branch
                        // only satisfies the when expression's need for an else.
                        0
                    }
                }
            }
        }

        fun <A> of(v: A?): Result<A> {
            return if (v == null) Result.Empty else Result.Value(v)
        }

        // The ordered aggregator settles errors and empties before values are combined.
        fun <A> combineEvdDeterministic(
            aggregator: Aggregator,
            first: Result<A>,
            second: Result<A>,
            f: (A, A) -> Result<A>
        ): Result<A> {
            return when {
                // Two Errors are ranked by message: with Error("b") and Error("a") the first is
                // kept, while the reverse gives Empty. Equal messages fall through to the generic
                // merge.
                aggregator is Aggregator.OrderedListAggregator && first is Result.Error && second is Result.Error &&
                        first.error > second.error -> {
                    first
                }
                aggregator is Aggregator.OrderedListAggregator && first is Result.Error && second is Result.Error &&
                        first.error < second.error -> {
                    Result.Empty
                }
                aggregator is Aggregator.OrderedListAggregator && second is Result.Empty -> {
                    first
                }
                // An Empty first stays Empty under the ordered strategy, whereas the generic
                // branch below would hand back second.
                aggregator is Aggregator.OrderedListAggregator && first is Result.Empty -> {
                    Result.Empty
                }
                else -> when (first) {
                    is Result.Value -> when (second) {
                        is Result.Value -> f(first.v, second.v)
                        is Result.Empty -> first
                        is Result.Error -> second
                    }
                    is Result.Empty -> second
                    is Result.Error -> {
                        // An Error beats a Value or Empty second, and two Errors are joined into
                        // one message.
                        if (second is Result.Error) {
                            Result.Error(NameCollator.combineValues<String>(first.error, second.error))
                        } else {
                            first
                        }
                    }
                }
            }
        }

        fun <A> combine(aggregator: Aggregator, first: Result<A>, second: Result<A>, f: (A, A) -> A): Result<A> {
            // Wraps f's plain result in Value so that combine shares every Empty and Error rule of
            // the function above.
            return combineEvdDeterministic(aggregator, first, second) { a, b -> Result.Value(f(a, b)) }
        }
    }

    /**
     * Typed as Result<Nothing>, so through the out variance one instance serves as a Result of any
     * type.
     */
    object Empty : Result<Nothing>

    data class Value<A>(val v: A) : Result<A>

    data class Error(val error: String) : Result<Nothing>

    fun value(): A? {
        return if (this is Result.Value) v else null
    }

    fun <B> map(f: (A) -> B): Result<B> {
        return when (this) {
            is Result.Empty -> {
                // Empty and Error carry no A, so they pass through unchanged as a Result<B>.
                this
            }
            is Result.Error -> {
                this
            }
            is Result.Value -> {
                Result.Value(f(v))
            }
        }
    }
}
