/*
 * OkHttp interceptor that copies each request, adds client headers (user agent, API key, platform,
 * application id, a fixed version and a JSON content type) and passes it on.
 */
package app.network

import app.state.UserAgentProvider
import analytics3.PlatformProvider
import okhttp3.Interceptor
import okhttp3.Response

class HeadersInterceptor(private val userAgentProvider: UserAgentProvider, private val platformProvider: PlatformProvider, private val apiKey: String, private val applicationId: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // addHeader appends rather than replaces, so a request already carrying one of these names
        // ends up with both values.
        val request = original.newBuilder()
                .addHeader("User-Agent", userAgentProvider.userAgent())
                .addHeader("X-API-Key", apiKey)
                .addHeader("X-Platform", platformProvider.platform.nameString)
                .addHeader("X-Application-Id", applicationId)
                .addHeader("X-Version", "1.7.6 (46)")
                .addHeader("Content-Type", "application/json")
                .build()

        return chain.proceed(request)
    }
}
