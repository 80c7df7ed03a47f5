/*
 * Four kinds of bound over a map of nested CRDTStates. advance() picks a lower key bound from the
 * current group and uses filterFrom to drop keys below it. isEmpty on the bounded kinds needs both
 * no bound and no entries. Only Unbounded overrides compact.
 */
package app.result

sealed interface Limit<K> {
    fun compact(): Limit<K> = this
    fun advance(): Limit<K>
    fun isEmpty(): Boolean

    fun Map<K, CRDTState>.mapGroup(f: (CRDTState) -> CRDTState?): Map<K, CRDTState> {
        // Sizing the map at the entry count with load factor 1.0 lets every entry fit without a
        // resize.
        val result = HashMap<K, CRDTState>(size, 1.0f)
        val putMapped: (K, CRDTState) -> Unit = { key, state ->
            val mapped = f(state)
            if (mapped != null) result[key] = mapped
        }
        forEach(putMapped)
        return result
    }

    // Keeps only the entries whose key is at or above the limit; a null limit keeps everything.
    fun <Key : Comparable<Key>, V> filterFrom(limit: Key?, group: Map<Key, V>): Map<Key, V> {
        var result = group
        if (limit != null) {
            val filtered = HashMap<Key, V>(group.size, 1.0f)
            for ((key, value) in group) {
                if (key >= limit) filtered[key] = value
            }
            result = filtered
        }
        return result
    }

    data class Unbounded<K>(val value: Map<K, CRDTState>) : Limit<K> {
        /**
         * Drops empty nested states and clears the rest.
         */
        override fun compact(): Limit<K> = map {
            if (it.isEmpty()) null else it.cleared()
        }

        override fun advance(): Limit<K> = this

        fun map(f: (CRDTState) -> CRDTState?): Unbounded<K> =
            Unbounded(value.mapGroup(f))

        override fun isEmpty(): Boolean = value.isEmpty()
    }

    data class CountLimit<K : Comparable<K>>(
        val n: Int,
        val limit: K?,
        val group: Map<K, CRDTState>
    ) : Limit<K> {
        /**
         * The candidate bound is the n-th highest key, combined with the old limit through
         * minLimit. For example, with n=3 and keys {1,4,7,9,12}, the index is 5-3=2, giving 7, so
         * keys 7, 9 and 12 remain. With fewer than n keys the candidate is null.
         */
        override fun advance(): Limit<K> {
            val newLimit = (if (group.size >= n) group.asSequence().map { it.key }.sortedBy { it }
                .elementAtOrNull(maxOf(group.size - n, 0)) else null).minLimit(limit)

            return CountLimit(n, newLimit, filterFrom(newLimit, group))
        }

        override fun isEmpty(): Boolean = limit == null && group.isEmpty()
    }

    data class UniqueLimit<K : Comparable<K>>(
        val n: Int,
        val limit: K?,
        val group: Map<K, CRDTState>
    ) : Limit<K> {
        override fun advance(): Limit<K> {

            val groupList = group.toList().sortedByDescending { it.first }

            // Inner keys from different outer keys are merged, so duplicates count once. For
            // example, with n=2 and 10→{a}, 8→{a}, 5→{b}, the walk stops at 5.
            val seen = LinkedHashSet<Any?>()
            // Starts at the highest key, so if no state is Unbounded the bound is that key. If n
            // is never reached, the bound is the lowest Unbounded key visited.
            var lastKey = groupList.firstOrNull()?.first

            // Walk the keys from highest to lowest until n distinct inner keys have been seen.
            for ((key, state) in groupList) {
                val unbounded = state.asUnbounded<Any?>() ?: continue
                seen.addAll(unbounded.value.keys)
                lastKey = key
                if (seen.size >= n) break
            }

            val newLimit = lastKey.minLimit(limit)

            return UniqueLimit(n, newLimit, filterFrom(newLimit, group))
        }

        override fun isEmpty(): Boolean = limit == null && group.isEmpty()
    }

    data class Windowed<K : Comparable<K>>(val key: K?, val group: Map<K, CRDTState>) : Limit<K> {
        /**
         * Keeps its key and only filters by it; a null key returns the same instance.
         */
        override fun advance(): Limit<K> = key?.let { limit ->
            Windowed(limit, filterFrom(limit, group))
        } ?: this

        override fun isEmpty(): Boolean = key == null && group.isEmpty()
    }
}
