/*
 * Merges several Completables into one that completes when all sources complete and fails with the
 * first source error that arrives. Each outcome is carried through the merge as an Option value.
 */
package app.state

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Predicate
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.none
import java.util.concurrent.atomic.AtomicInteger

internal object CompletableMerger {

    /**
     * Every outcome decrements the counter, and this happens before the None check, so the stream
     * stops after the last success. An empty vararg merges nothing and completes.
     */
    fun mergeAll(vararg sources: Completable): Completable =
        AtomicInteger(sources.size)
            .let { activeSources ->
                Single
                    .merge(
                        sources
                            .map { source ->
                                source
                                    .toSingleDefault(none<Throwable>())
                                    .onErrorReturn { Some(it) }
                            }
                    )
                    .takeUntil(Predicate { maybeThrowable -> activeSources.decrementAndGet() == 0 && maybeThrowable.isNone() })
            }
            .flatMapCompletable { maybeThrowable ->
                maybeThrowable
                    .map { Completable.error(it) }
                    .getOrElse { Completable.complete() }
            }
}
