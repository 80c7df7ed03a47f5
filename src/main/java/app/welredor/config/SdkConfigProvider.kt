/*
 * Read-only stream of SDK configurations, implemented by ConfigManager.
 */
package app.welredor.config

import com.welredor.android.config.api.model.SdkConfiguration
import io.reactivex.Observable

interface SdkConfigProvider {
    fun observeConfiguration(): Observable<SdkConfiguration>
}
