/*
 * OkHttp interceptor that fails every request with an IOException until the clock reaches
 * jitterTimeEnd, then passes requests through unchanged.
 */
package app.network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class JitterInterceptor(private val jitterTimeEnd: Lazy<Long>, private val currentTimeFunc: () -> Long) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        if (jitterTimeEnd.value > currentTimeFunc()) {
            throw IOException()
        }

        return chain.proceed(chain.request())
    }
}
