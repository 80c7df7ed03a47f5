package cache.single

import app.cache2.ExpiringValue
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.TimeUnit

/** A cached Single answers from the holder until the value expires, then asks the producer again. */
class CachedSingleTest {

    @Test
    fun valueIsReusedUntilItExpiresExactlyAtTheTimeout() {
        // Rule of the cached answers (init data, remote config): a value is reused until it expires, exactly at its timeout.
        var now = 1_000L
        var calls = 0
        val cache = ExpiringValue<String>(5, TimeUnit.SECONDS) { now }
        val single = cachedSingle(cache) { Single.fromCallable { calls++; "v$calls" } }

        assertEquals("v1", single.blockingGet())
        now = 5_999L
        assertEquals("v1", single.blockingGet())
        now = 6_000L
        assertEquals("v2", single.blockingGet())
        assertEquals(2, calls)
    }

    @Test
    fun aFailedProducerCachesNothing() {
        // Rule of the cached answers, error path: a failed producer caches nothing.
        var fail = true
        val cache = ExpiringValue<String>(1, TimeUnit.MINUTES) { 0L }
        val single = cachedSingle(cache) { if (fail) Single.error(IllegalStateException()) else Single.just("ok") }

        single.test().assertError(IllegalStateException::class.java)
        fail = false
        assertEquals("ok", single.blockingGet())
    }
}
