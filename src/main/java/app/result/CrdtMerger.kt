/*
 * Merges two CRDTState values by combining their StateNode results under one of three aggregators,
 * chosen by which Combinator entry point is called. Control runs from a combine entry through
 * applyMerge into mergeResults, which requires both nodes to carry matching primitive command
 * lists before merging their payloads by kind. Keyed selections are merged key by key through a
 * sorted zip, and each key's nested states go back into mergeResults. List payloads are merged
 * segment by segment, following the primitive operations. Mismatches come back as Result.Error
 * values and merges with nothing left come back as Result.Empty, and the object holds no mutable
 * state.
 */
package app.result

import app.result.Commands.ListCommands
import app.result.Commands.NumberSelection
import app.result.Commands.StringSelection
import com.welredor.queryengine.state.PrimitiveOperation
import kotlin.math.max

object CrdtMerger: Combinator {

    /**
     * An empty ListCommands payload with no commands collapses the whole result to Result.Empty;
     * every other result is passed through clearPayload via map.
     */
    private fun normalizeResult(i: Result<StateNode>): Result<StateNode> {
        if (i.value()?.payload
                .let { it is ListCommands && it.isEmpty() }
        ) {
            // A node whose list payload is empty but which still has commands is kept, since only
            // a null commands list marks it as carrying nothing.
            if (i.value()?.commands == null) return Result.Empty
        }
        return i.map { it.clearPayload() }
    }

    /**
     * Both sides must be the same Limit variant, or the result is "non matching group types".
     * Unbounded and Windowed pass null to Result.of when no keys survive, while CountLimit and
     * UniqueLimit turn that case into Result.Empty.
     */
    private fun <K : Comparable<K>> mergeMaps(
        a: Limit<K>,
        a1: Limit<K>,
        merge: (CRDTState?, CRDTState?) -> CRDTState?
    ): Result<Limit<K>> {
        return when {
            a is Limit.Unbounded && a1 is Limit.Unbounded -> {
                val map = mergeMapEntries(merge, a.value, a1.value)
                Result.of(if (map != null) unbounded(map) else null)
            }
            a is Limit.Windowed && a1 is Limit.Windowed -> {
                val map = mergeMapEntries(merge, a.group, a1.group)
                Result.of(if (map != null) windowed(map, mergeBounds(a.key, a1.key)) else null)
            }
            a is Limit.CountLimit && a1 is Limit.CountLimit -> {
                // Differing n values are not reconciled: a count limit of 3 against one of 5
                // yields "non matching counts" before any entries are merged.
                if (a.n == a1.n) {
                    val map = mergeMapEntries(merge, a.group, a1.group)
                    if (map != null && map.isNotEmpty()) {
                        Result.of(countLimit(map, a.n, mergeBounds(a.limit, a1.limit)))
                    } else Result.Empty
                } else return Result.Error("non matching counts")
            }
            a is Limit.UniqueLimit && a1 is Limit.UniqueLimit -> {
                if (a.n == a1.n) {
                    val map = mergeMapEntries(merge, a.group, a1.group)
                    if (map != null && map.isNotEmpty()) {
                        Result.of(uniqueLimit(map, a.n, mergeBounds(a.limit, a1.limit)))
                    } else Result.Empty
                } else return Result.Error("non matching counts")
            }
            else -> return Result.Error("non matching group types")
        }
    }

    /**
     * Keys whose merged state is null are dropped. Returning null instead of an empty map lets
     * callers treat an all-dropped merge as nothing. Capacity sorted.size with load factor 1.0
     * holds every entry without a resize.
     */
    private fun <K: Comparable<K>> mergeMapEntries(
        merge: (CRDTState?, CRDTState?) -> CRDTState?,
        map: Map<K, CRDTState>,
        map1: Map<K, CRDTState>
    ): HashMap<K, CRDTState>? {
        val sorted = zipSortedEntries(merge, map.toSortedEntries(), map1.toSortedEntries())
        val result = HashMap<K, CRDTState>(sorted.size, 1.0f)
        sorted.forEach { it.second?.let { sec -> result[it.first] = sec} }
        return result
            .takeIf { it.isNotEmpty() }
    }

    // Merges two key-sorted lists in a single pass, so the result comes out in ascending key order.
    private fun <K: Comparable<K>> zipSortedEntries(
        merge: (CRDTState?, CRDTState?) -> CRDTState?,
        list: List<Pair<K, CRDTState>>,
        list1: List<Pair<K, CRDTState>>
    ): MutableList<Pair<K, CRDTState?>> {
        // Sized for the case where no keys overlap, which is the longest possible output.
        val result = ArrayList<Pair<K, CRDTState?>>(list.size + list1.size)
        var i = 0
        var j = 0
        // Both inputs must be sorted ascending with unique keys. For keys [1,3] and [2,3], the
        // output is 1→merge(s,null), 2→merge(null,s) and 3→merge(s,s), so each key appears exactly
        // once.
        while (i < list.size || j < list1.size) {
            if (j >= list1.size) {
                result.add(list[i].first to merge(list[i].second, null))
                i++
            } else if (i >= list.size) {
                result.add(list1[j].first to merge(null, list1[j].second))
                j++
            } else {
                val k = list[i].first
                val state = list[i].second
                val k1 = list1[j].first
                val state1 = list1[j].second
                when {
                    k < k1 -> { result.add(k to merge(state, null)); i++ }
                    k > k1 -> { result.add(k1 to merge(null, state1)); j++ }
                    else -> { result.add(k1 to merge(state, state1)); i++; j++ }
                }
            }
        }
        return result
    }

    private fun applyMerge(
        g: Aggregator,
        d: CRDTState,
        d1: CRDTState,
        merge: (StateNode, StateNode) -> Result<StateNode>?
    ): CRDTState {
        // A null result from the merge lambda becomes Result.Empty, and the combined result is
        // wrapped back into a CRDTState.
        return Result.combine<StateNode, StateNode, StateNode>(g, d.state, d1.state) { a, b ->
            merge(a, b) ?: Result.Empty
        }.let(::CRDTState)
    }

    /**
     * Results judged empty by isEmptyResult become null, and any others go through
     * normalizeResult. The merged node keeps a's commands and sets its third field to null.
     */
    private fun mergeResults(
        g: Aggregator,
        i: Result<StateNode>,
        i1: Result<StateNode>,
        list: List<PrimitiveOperation>?
    ): Result<StateNode>? = Result.combine(g, i, i1) { a, b ->
        val primitives = a.commands
        val primitives1 = b.commands
        // Both command lists must be null, or both present and accepted by primitivesMatch; a list
        // on only one side is a mismatch.
        val matching = if (primitives == null) {
            primitives1 == null
        } else {
            primitives1 != null && primitivesMatch(primitives, primitives1)
        }

        if (matching) {
            // When a has no commands, b has none either, so the caller-supplied list drives the
            // payload merge.
            val commands = a.commands ?: list
            mergePayloads(g, g, commands, a.payload, b.payload).map { StateNode(a.commands, it, null) }
        } else Result.Error("Non matching primitive strings")
    }
        .takeIf { !it.isEmptyResult() }
        ?.let { normalizeResult(it) }

    /**
     * The two payloads must be the same kind. The g aggregator handles nested keyed states, while
     * g1 drives list merging.
     */
    private fun mergePayloads(
        g: Aggregator,
        g1: Aggregator,
        list: List<PrimitiveOperation>?,
        s: Commands?,
        s1: Commands?
    ): Result<Commands> = when {
        s is StringSelection && s1 is StringSelection -> {
            mergeMaps(s.value, s1.value) { a, b ->
                mergeWithOperations(g, list, a?.state, b?.state)?.let(::CRDTState) }
                .map { StringSelection(it.normalized()) }
                    as Result<Commands>
        }
        s is NumberSelection && s1 is NumberSelection -> {
            mergeMaps(s.value, s1.value) { a, b ->
                mergeWithOperations(g, list, a?.state, b?.state)?.let(::CRDTState) }
                .map { NumberSelection(it.normalized()) }
                    as Result<Commands>
        }
        s is ListCommands && s1 is ListCommands -> {
            // A missing command list means no operations, so mergeSequence aggregates the whole
            // item lists with MAX.
            Result.Value(ListCommands(
                mergeOperationLists(g1, list ?: emptyList(), s.items, s1.items)
            ))
        }
        else -> Result.Error("non matching payloads")
    }

    /**
     * The lambda returns to mergeResults with the same aggregator and command list, so nested
     * states follow the top-level rules.
     */
    private fun mergeWithOperations(
        g: Aggregator,
        list: List<PrimitiveOperation>?,
        i: Result<StateNode>?,
        i1: Result<StateNode>?
    ) = g.combine(i, i1) { a, b -> mergeResults(g, a, b, list) }

    // Trailing empty results are dropped.
    private fun mergeOperationLists(
        g: Aggregator,
        list: List<PrimitiveOperation>,
        list1: List<Result<NumberValue>>,
        list2: List<Result<NumberValue>>
    ): List<Result<NumberValue>> =
        mergeSequence(g, list, list1, list2).run {
            // endIndex ends up at the last non-Empty item. For [v, Empty, v, Empty, Empty] it is
            // 2, so 3 items are kept; if every item is Empty, the result is an empty list.
            var endIndex = -1
            val iterator = listIterator(size)
            while (iterator.hasPrevious()) {
                if (iterator.previous() !is Result.Empty) {
                    // After previous(), nextIndex() equals the index of the element just returned.
                    endIndex = iterator.nextIndex()
                    break
                }
            }
            if (endIndex != -1) take(endIndex + 1)
            else emptyList()
        }

    // Splits off the first i1 results, padding with empty results when the list is shorter.
    private fun splitAtOperation(
        i1: Int,
        list: List<Result<NumberValue>>
    ): Pair<List<Result<NumberValue>>, List<Result<NumberValue>>> {
        val size = list.size
        // This is the count of items after the split point, floored at 0 so that short lists give
        // no negative size.
        val max = max(0, size - i1)
        // If the size is 2 and i1 is 4, the result is [x0, x1, Empty, Empty] and EMPTY. If the
        // size is 5 and i1 is 2, the result is [x0, x1] and [x2, x3, x4]. An exact fit returns the
        // input list itself as the first part.
        return when {
            size == i1 -> Pair(list, EMPTY)
            size < i1 -> Pair(MutableList<Result<NumberValue>>(i1) {
                    index -> if (index < list.size) list[index] else Result.Empty
                }, EMPTY)
            else -> Pair(MutableList(i1) { index -> list[index] }, MutableList(max) { index -> list[index + i1] })
        }
    }

    /**
     * Each operation takes c() leading items from both lists and aggregates them with b(). Any
     * items left after the last operation use MAX. For one operation with c()=2 and lists of
     * length 3 and 1, [a0, a1] is aggregated with [b0, Empty], then [a2] with [] under MAX.
     * Recursion depth equals the number of operations.
     */
    private fun mergeSequence(
        g: Aggregator,
        list: List<PrimitiveOperation>,
        list1: List<Result<NumberValue>>,
        list2: List<Result<NumberValue>>
    ): List<Result<NumberValue>> =
        if (list.isEmpty()) {
            g.aggregateLists(PrimitiveOperation.Op.MAX, list1, list2)
        } else {
            val first = list.first()
            val (l1, r1) = splitAtOperation(first.c(), list1)
            val (l2, r2) = splitAtOperation(first.c(), list2)
            g.aggregateLists(first.b(), l1, l2).toMutableList().apply {
                addAll(mergeSequence(g, list.subList(1, list.size), r1, r2))
            }
        }

    /**
     * A missing value or a null payload counts as not empty; only Result.Empty or a payload
     * reporting isEmpty qualifies.
     */
    private fun Result<StateNode>.isEmptyResult(): Boolean =
        this == Result.Empty || value()?.payload?.isEmpty() == true

    /**
     * Map keys are unique, which gives zipSortedEntries its no-duplicates precondition. Lists of
     * zero or one entry skip sorting.
     */
    private fun <K: Comparable<K>, V> Map<K, V>.toSortedEntries(): MutableList<Pair<K, V>> =
        mutableListOf<Pair<K, V>>()
            .also { list ->
                forEach { k, v ->
                    list.add(k to v)
                }
                if (list.size > 1) list.sortWith { a, b -> compareValues(a.first, b.first) }
            }

    /**
     * No command list is supplied, so the commands come from the nodes themselves, and
     * OrderedListAggregator governs every nested and list merge.
     */
    override fun combineFirst(d: CRDTState, d1: CRDTState): CRDTState =
        applyMerge(Aggregator.OrderedListAggregator, d, d1) { sn1, sn2 ->
            mergeResults(Aggregator.OrderedListAggregator, Result.Value(sn1), Result.Value(sn2), null)
        }

    /**
     * This follows the same path as combineFirst, but StrictListAggregator is threaded through
     * every level.
     */
    override fun combineSecond(d: CRDTState, d1: CRDTState): CRDTState =
        applyMerge(Aggregator.StrictListAggregator, d, d1) { sn1, sn2 ->
            mergeResults(Aggregator.StrictListAggregator, Result.Value(sn1), Result.Value(sn2), null)
        }

    /**
     * This follows the same path as combineFirst, but LenientListAggregator is threaded through
     * every level.
     */
    override fun combineThird(d: CRDTState, d1: CRDTState): CRDTState =
        applyMerge(Aggregator.LenientListAggregator, d, d1) { sn1, sn2 ->
            mergeResults(Aggregator.LenientListAggregator, Result.Value(sn1), Result.Value(sn2), null)
        }

    /**
     * This single shared instance is the remainder splitAtOperation returns when nothing follows
     * the split point.
     */
    private val EMPTY = emptyList<Result<NumberValue>>()
}
