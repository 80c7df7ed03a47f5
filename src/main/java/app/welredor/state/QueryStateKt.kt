/*
 * Builds a StateSyncQueryState from an EventSyncQueryState, keeping at most the first 10 of f().
 * Also lists, as Ints, the keys of entries whose values pass both a() and c().
 */
package app.welredor.state

import com.welredor.android.engine.model.QueryState

fun QueryState.EventSyncQueryState.toStateSync(): QueryState.StateSyncQueryState = QueryState.StateSyncQueryState(
        this.f().take(10),
        this.i(),
        this.h(),
        this.e()
)

private fun filterSyncedEntries(map: Map<String, QueryState>) =
        map.entries.asSequence()
                .filter { it.value.a() }
                .filter { it.value.c() }

fun collectQueryIds(map: Map<String, QueryState>) = filterSyncedEntries(map)
        .map { it.key.toInt() }
        .toList()
