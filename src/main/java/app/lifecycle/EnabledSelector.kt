/*
 * Maps an SdkConfiguration to its resourceEnabled flag, for use as an Rx map function.
 */
package app.lifecycle

import com.welredor.android.config.api.model.SdkConfiguration

internal object EnabledSelector : (SdkConfiguration) -> Boolean {
    override fun invoke(configuration: SdkConfiguration): Boolean {
        return with(configuration) {
            resourceEnabled
        }
    }
}
