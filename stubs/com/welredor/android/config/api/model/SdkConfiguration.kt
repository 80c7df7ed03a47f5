/*
 * Stand-in for the Welredor analytics SDK's SdkConfiguration (not served by any registry; own code):
 * the remote settings of the SDK; with no server, the defaults below.
 */
package com.welredor.android.config.api.model

data class SdkConfiguration(
    val engagementEnabled: Boolean = false,
    val engagementIntervalSeconds: Long = 0L,
    val resourceEnabled: Boolean = false,
    val trimMemoryLevels: List<Int> = emptyList(),
    val sessionTimeoutSeconds: Long = 1800L
) {
    /** The longest random delay, in seconds, before a jittered start; with no server, none. */
    fun maxJitterSeconds(): Long = 0L

    /** Incompatible app versions (wildcards) by application id; with no server, none. */
    fun incompatibleAppVersions(): Map<String, List<String>> = emptyMap()

    /** Incompatible OS versions (wildcards) by platform; with no server, none (the caller's defaults apply). */
    fun incompatibleOsVersions(): Map<String, List<String>> = emptyMap()

    /** Incompatible SDK versions (wildcards); with no server, none. */
    fun incompatibleSdkVersions(): List<String> = emptyList()
}
