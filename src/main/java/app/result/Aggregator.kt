/*
 * Merges a current list of Result<NumberValue> with an incoming list under one primitive
 * operation, using one of three strategy objects. Each strategy supplies its own nullable combine
 * rule and its own aggregateLists. The list methods pass `this` into Result.OPS.combine, so the
 * chosen strategy also decides how Empty and Error entries merge. The ordered strategy keeps or
 * blanks out entries by comparison, while the strict and lenient strategies fold the lists element
 * by element and hand MIN and MAX to NameCollator with a list comparator from ComparatorProvider.
 */
package app.result

import com.welredor.queryengine.state.PrimitiveOperation
import comparison.NameCollator

interface Aggregator {

    /**
     * Merges two nullable values, calling f only when both are present; what a lone null yields
     * depends on the strategy.
     */
    fun <A> combine(first: A?, second: A?, f: (A, A) -> A): A?

    fun aggregateLists(
        op: PrimitiveOperation.Op,
        state: List<Result<NumberValue>>,
        diff: List<Result<NumberValue>>
    ): List<Result<NumberValue>>

    object OrderedListAggregator : Aggregator {
        override fun <A> combine(first: A?, second: A?, f: (A, A) -> A): A? {
            // A null second gives back first, but a null first gives null even when second is set:
            // combine(2, null, +) is 2, combine(null, 3, +) is null and combine(2, 3, +) is 5.
            return if (second == null) first else if (first == null) null else f(first, second)
        }

        override fun aggregateLists(
            op: PrimitiveOperation.Op,
            state: List<Result<NumberValue>>,
            diff: List<Result<NumberValue>>
        ): List<Result<NumberValue>> {
            return when (op) {
                PrimitiveOperation.Op.MIN -> {
                    // Compares the whole lists at once: if state ranks below diff, state is kept
                    // as is; otherwise the result is all Empty with diff's length, so its size can
                    // differ from state's.
                    if (ComparatorProvider.listComparator(Result.OPS.comparator<NumberValue>())
                            .compare(state, diff) < 0
                    ) {
                        state
                    } else {
                        diff.map { Result.Empty }
                    }
                }
                PrimitiveOperation.Op.MAX -> {
                    if (ComparatorProvider.listComparator(Result.OPS.comparator<NumberValue>())
                            .compare(state, diff) > 0
                    ) {
                        state
                    } else {
                        diff.map { Result.Empty }
                    }
                }
                else -> state.zip(diff) { prev, next ->
                    if (Result.OPS.comparator<NumberValue>().compare(prev, next) > 0) {
                        // Reached for every op besides MIN and MAX; zip pairs entries by index and
                        // drops the tail of the longer list, and an equal pair yields Empty.
                        prev
                    } else {
                        Result.Empty
                    }
                }
            }
        }
    }

    object StrictListAggregator : Aggregator {
        override fun <A> combine(first: A?, second: A?, f: (A, A) -> A): A? {
            // Unlike the ordered rule, a lone non-null side wins, so combine(null, 3, +) is 3.
            return if (second == null) first else if (first == null) second else f(first, second)
        }

        override fun aggregateLists(
            op: PrimitiveOperation.Op,
            state: List<Result<NumberValue>>,
            diff: List<Result<NumberValue>>
        ): List<Result<NumberValue>> {
            return when (op) {
                // zip truncates to the shorter list; through Result.OPS.combine an Empty entry
                // yields the other side, and a Value meeting an Error yields the Error.
                PrimitiveOperation.Op.ADD -> state.zip(diff) { prev, next ->
                    Result.OPS.combine(this, prev, next) { a, b ->
                        a.add(b)
                    }
                }
                PrimitiveOperation.Op.MUL -> state.zip(diff) { prev, next ->
                    Result.OPS.combine(this, prev, next) { a, b ->
                        a.multiply(b)
                    }
                }
                // The ordered list comparator ranks the two lists, and the choice between them is
                // left to NameCollator.
                PrimitiveOperation.Op.MIN -> NameCollator.minLists(state, diff, ComparatorProvider.listComparator(Result.OPS.comparator<NumberValue>()))
                PrimitiveOperation.Op.MAX -> NameCollator.maxLists(state, diff, ComparatorProvider.listComparator(Result.OPS.comparator<NumberValue>()))
            }
        }
    }

    object LenientListAggregator : Aggregator {
        override fun <A> combine(first: A?, second: A?, f: (A, A) -> A): A? {
            return if (second == null) first else if (first == null) second else f(first, second)
        }

        override fun aggregateLists(
            op: PrimitiveOperation.Op,
            state: List<Result<NumberValue>>,
            diff: List<Result<NumberValue>>
        ): List<Result<NumberValue>> {
            return when (op) {
                // ADD and MUL both merge paired values with NameCollator.combineValues, so here
                // the op does not change the per-element function.
                PrimitiveOperation.Op.ADD -> state.zip(diff) { prev, next ->
                    Result.OPS.combine(this, prev, next) { a, b ->
                        NameCollator.combineValues(a, b)
                    }
                }
                PrimitiveOperation.Op.MUL -> state.zip(diff) { prev, next ->
                    Result.OPS.combine(this, prev, next) { a, b ->
                        NameCollator.combineValues(a, b)
                    }
                }
                PrimitiveOperation.Op.MIN -> NameCollator.minLists(state, diff, ComparatorProvider.listComparator(Result.OPS.comparator<NumberValue>()))
                PrimitiveOperation.Op.MAX -> NameCollator.maxLists(state, diff, ComparatorProvider.listComparator(Result.OPS.comparator<NumberValue>()))
            }
        }
    }
}
