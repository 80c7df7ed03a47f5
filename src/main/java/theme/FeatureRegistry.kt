/*
 * Resolves a feature by asking the supporting provider with the lowest priority number, and falls
 * back to defaultValue when none supports it. initialize registers the theme, remote-config and
 * static providers in that order and keeps the theme provider for writing preferences.
 */
package theme

import android.content.Context
import config.RemoteConfigManager
import java.util.concurrent.CopyOnWriteArrayList

object FeatureRegistry {

    private val providers = CopyOnWriteArrayList<FeatureProvider>()

    var preferencesProvider: ThemeFeatureProvider? = null
        private set

    @JvmStatic
    fun register(provider: FeatureProvider): Boolean {
        return providers.add(provider)
    }

    @JvmStatic
    fun initialize(context: Context, debug: Boolean, remoteConfig: RemoteConfigManager) {
        preferencesProvider = ThemeFeatureProvider(context)
        register(preferencesProvider!!)
        register(RemoteConfigFeatureProvider(remoteConfig))
        register(StaticFeatureProvider())
    }

    @JvmStatic
    fun isEnabled(feature: Feature): Boolean {
        // Every built-in provider reports priority 1, and minByOrNull keeps the first minimum, so
        // a tie goes to the provider registered earliest.
        val higherPriorityProvider =
            providers
                .filter { it.supports(feature) }
                .minByOrNull { it.getPriority() }
        return higherPriorityProvider?.isEnabled(feature) ?: feature.defaultValue
    }
}
