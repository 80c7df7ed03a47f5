package extensions

import io.reactivex.Single

/** One list holding the lists of the given Singles in their order (the sources run one after another). */
fun <T> concatSingles(vararg singles: Single<out List<T>>): Single<List<T>> =
    Single.concat(singles.map { single -> single.map { it as List<T> } })
        .toList()
        .map { lists -> lists.flatten() }

/** The lists of the given Singles joined in their order, each item kept once (first occurrence wins). */
fun <T> mergeDistinctSingles(vararg singles: Single<out List<T>>): Single<List<T>> =
    concatSingles(*singles).map { it.distinct() }
