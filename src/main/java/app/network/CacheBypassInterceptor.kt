/*
 * Rewrites every outgoing request so it carries a Cache-Control max-age of zero, then passes it
 * down the OkHttp chain.
 */
package app.network

import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

object CacheBypassInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain
            .request()
            .withoutCache()
        // The rewritten request replaces the caller's one, so any Cache-Control the caller set is
        // overwritten.
        return chain.proceed(request)
    }

    // Forces a max-age of zero so cached responses are not used.
    private fun Request.withoutCache(): Request {
        return newBuilder()
            .cacheControl(
                CacheControl.Builder()
                    .maxAge(0, TimeUnit.SECONDS)
                    .build()
            ).build()
    }
}
