/*
 * Factory functions for each Limit variant. They take the group first and pass the bound through
 * unchanged, where null means no bound yet.
 */
package app.result

fun <K : Comparable<K>> countLimit(
    group: Map<K, CRDTState>,
    n: Int,
    limit: K?,
): Limit<K> =
    Limit.CountLimit(n, limit, group)

fun <K> unbounded(
    group: Map<K, CRDTState>,
): Limit<K> =
    Limit.Unbounded(group)

fun <K : Comparable<K>> uniqueLimit(
    group: Map<K, CRDTState>,
    n: Int,
    limit: K?,
): Limit<K> =
    Limit.UniqueLimit(n, limit, group)

fun <K : Comparable<K>> windowed(
    group: Map<K, CRDTState>,
    key: K?
): Limit<K> =
    Limit.Windowed(key, group)
