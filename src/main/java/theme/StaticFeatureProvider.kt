/*
 * Supports only SEARCH_ENABLED and always reports it enabled, which overrides that flag's
 * defaultValue once registered.
 */
package theme

import com.galtetro.app.features.FeatureFlag.SEARCH_ENABLED

class StaticFeatureProvider() : FeatureProvider {

    override fun isEnabled(feature: Feature): Boolean = feature == SEARCH_ENABLED

    override fun supports(feature: Feature): Boolean = feature == SEARCH_ENABLED

    override fun getPriority(): Int = 1
}
