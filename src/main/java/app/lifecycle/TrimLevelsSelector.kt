/*
 * Extracts the configured trim-memory levels from an SdkConfiguration so they can be paired with
 * reported levels.
 */
package app.lifecycle

import com.welredor.android.config.api.model.SdkConfiguration

internal object TrimLevelsSelector : (SdkConfiguration) -> List<Int> {
    override fun invoke(configuration: SdkConfiguration): List<Int> {
        return configuration.trimMemoryLevels
    }
}
