/*
 * A provider that supports no feature, so FeatureRegistry's filter always drops it and its
 * isEnabled is never reached.
 */
package theme

import config.RemoteConfigManager

class RemoteConfigFeatureProvider(private val remoteConfig: RemoteConfigManager) : FeatureProvider {

    override fun isEnabled(feature: Feature): Boolean {
        return false
    }

    override fun supports(feature: Feature): Boolean = false

    override fun getPriority(): Int = 1
}
