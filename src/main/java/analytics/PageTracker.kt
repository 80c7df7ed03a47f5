/*
 * Declares the page-level tracker contract and a companion factory that builds a PageviewTracker
 * from an SDK client. trackPage takes optional properties, title, URL and referrer, and may return
 * no tracker. create derives client info from the application context. It forwards each event
 * unchanged to the SDK client's track. Its configuration source emits one default
 * SdkConfiguration.
 */
package analytics

import android.net.Uri
import analytics3.ClientInfoStore
import analytics3.DevicePlatformProvider
import app.state.DefaultUserAgentProvider
import app.welredor.config.SdkConfigProvider
import com.galtetro.app.GaltetroApplication
import com.welredor.android.EventProperties
import com.welredor.android.EventType
import com.welredor.android.Welredor
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.event.api.model.ClientInfo
import io.reactivex.Observable
import java.io.Closeable
import java.util.UUID

interface PageTracker : TrackerContext, Closeable {
    fun trackPage(
        properties: EventProperties? = null,
        title: String? = null,
        url: Uri? = null,
        referrer: Uri? = null
    ): PausableTracker?

    companion object {
        /**
         * The view tracker of one page titled [title], on a new view id: its Pageview event goes to
         * [welredor] at once (the tracker starts resumed). Engagement events stay off, as the
         * SDK's default configuration has them.
         */
        fun create(welredor: Welredor, properties: EventProperties, title: String): PausableTracker {
            val platformProvider = DevicePlatformProvider(GaltetroApplication.appContext)
            // One ClientInfoStore is passed as both writer and provider, so PageviewTracker writes
            // view details to the same store it reads client info from.
            val clientInfo = ClientInfoStore(DefaultUserAgentProvider(platformProvider), platformProvider)
            val eventTracker = object : EventTracker {
                override fun track(eventName: String, properties: EventProperties?, clientInfo: ClientInfo, viewId: String, eventType: EventType) =
                    welredor.track(eventName, properties, clientInfo, viewId, eventType)
            }
            // Emits a single value at once, so both config lookups in PageviewTracker resolve
            // without waiting for their timeout.
            val configProvider = object : SdkConfigProvider {
                override fun observeConfiguration(): Observable<SdkConfiguration> = Observable.just(SdkConfiguration())
            }
            // Each call draws a random UUID as the view id, so two pages with the same title still
            // get separate view ids.
            return PageviewTracker(
                viewId = ViewId(UUID.randomUUID().toString()),
                clientInfoWriter = clientInfo,
                clientInfoProvider = clientInfo,
                title = title,
                eventTracker = eventTracker,
                configProvider = configProvider,
                properties = properties,
                currentTimeFunc = System::currentTimeMillis
            )
        }
    }
}
