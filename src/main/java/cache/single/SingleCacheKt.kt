package cache.single

import app.cache2.ValueHolder
import io.reactivex.Single
import io.reactivex.SingleSource

/**
 * Single.defer reads the cache on every subscription, not when cachedSingle is called, so later
 * subscribers see values cached since.
 */
fun <T> cachedSingle(
    cache: ValueHolder<T>,
    singleProducer: () -> Single<T>
): Single<T> =
    Single.defer { deferSingle(cache, singleProducer) }

// Serves the cached value if present, otherwise subscribes to the producer and caches its result.
private fun <T> deferSingle(
    cache: ValueHolder<T>,
    singleProducer: () -> Single<T>
): SingleSource<T> {
    val cachedResult = cache.get()
    return if (cachedResult != null) {
        Single.just(cachedResult)
    } else {
        singleProducer().doOnSuccess { cache.set(it) }
    }
}
