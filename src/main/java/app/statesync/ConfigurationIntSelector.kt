/*
 * Maps an SdkConfiguration to the Int returned by its m() call.
 */
package app.statesync

import com.welredor.android.config.api.model.SdkConfiguration

internal object ConfigurationIntSelector : (SdkConfiguration) -> Int {
    override fun invoke(p1: SdkConfiguration) = p1.m()
}
