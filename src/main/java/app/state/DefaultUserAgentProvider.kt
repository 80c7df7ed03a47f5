/*
 * Builds the user-agent string from the platform name and the JVM http.agent property, with a
 * fixed fallback.
 */
package app.state

import analytics3.PlatformProvider

internal class DefaultUserAgentProvider(
    platformProvider: PlatformProvider
) : UserAgentProvider {

    /**
     * Computed on the first call, then reused.
     */
    private val userAgentLazy: Lazy<String> = lazy {
        val platform = platformProvider.platform.nameString + ": "
        platform + (System.getProperty("http.agent") ?: "Android SDK 1.7.6")
    }

    override fun userAgent(): String {
        return userAgentLazy.value
    }
}
