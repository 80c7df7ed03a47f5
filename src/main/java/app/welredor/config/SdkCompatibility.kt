package app.welredor.config

import com.welredor.android.config.api.model.SdkConfiguration

/**
 * The configuration Welredor will be retrieving has to be matched by the Android SDK to
 * determine whether the version it runs is enabled or not.
 *
 * Each configured value is regarded as a list of incompatible version wildcards.
 *
 * Returns false if the OS version, the SDK version or the application version matches one of them.
 */
internal fun isCompatible(manufacturer: String, osVersion: String, appId: String, appVersion: String, sdkVersion: String, config: SdkConfiguration): Boolean {
    fun String.toVersionRegex(): Regex {
        // Dots are escaped before '*' becomes '.*', so the new dots stay wildcards. "4.*" matches
        // "4.4.2" but not "14.0", since matches() requires the whole string.
        return this.replace(".", "\\.")
            .replace("*", ".*")
            .replace("?", ".")
            .toRegex()
    }

    // Android OS version
    val blacklistedVersions = if (manufacturer == "Amazon")
        // These defaults apply only when the key is absent.
        config.incompatibleOsVersions().get("amazon") ?: listOf("3", "4", "4.5.1")
    else
        config.incompatibleOsVersions().get("android") ?: listOf("4.*", "3.*", "2.*", "1.*")

    // Returns false when the OS version matches any blacklisted pattern.
    if(blacklistedVersions.any { it.toVersionRegex().matches(osVersion) }) return false

    // Android SDK
    if(config.incompatibleSdkVersions().any { it.toVersionRegex().matches(sdkVersion) }) return false

    // first, only keep the application ids matching this application
    config.incompatibleAppVersions()
        .filterKeys { it.toVersionRegex().matches(appId) }
        // then, evaluate whether app version exists in versions providing a match to any id
        .filterValues { value -> value.any { it.toVersionRegex().matches(appVersion) } }
        .run {
            // if has matched any versions in any id, than it'd mean version is blacklisted
            if(isNotEmpty()) return@isCompatible false
        }

    // Reached only when no OS, SDK or application rule matched.
    return true
}
