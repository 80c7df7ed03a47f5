/*
 * Tracks one page view under the fixed event names Pageview, PageviewEngagement and
 * PageviewComplete. Construction writes the view id, title, URL and referrer to the client info
 * writer and reads client info back. It also builds two lazy config lookups and passes everything
 * to the sink factory. It then resumes the sink immediately. After that, close, pause and resume
 * only forward to the sink while holding a lock.
 */
package analytics

import android.net.Uri
import analytics3.ClientInfoProvider
import analytics3.ClientInfoWriter
import app.welredor.config.SdkConfigProvider
import com.welredor.android.EventProperties
import com.welredor.android.event.api.model.ClientInfo
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

@Suppress("LongParameterList")
internal class PageviewTracker(
    private val viewId: ViewId,
    clientInfoWriter: ClientInfoWriter,
    clientInfoProvider: ClientInfoProvider,
    title: String? = null,
    url: Uri? = null,
    referrer: Uri? = null,
    eventTracker: EventTracker,
    configProvider: SdkConfigProvider,
    configTimeout: Long = 500,
    properties: EventProperties,
    currentTimeFunc: () -> Long,
    engagementFactory: (Single<Boolean>, String, String, String, ClientInfo, EventTracker, Single<Long>, ViewId, EventProperties?, () -> Long) -> EngagementSink = EngagementTrackerFactory.engagementFactory
) : PausableTracker {
    private val tracker: EngagementSink

    init {
        clientInfoWriter.setViewId(viewId.s)
        clientInfoWriter.setTitle(title)
        clientInfoWriter.setUrl(url)
        clientInfoWriter.setReferrer(referrer)

        // Lazy Single holding the first config's engagement flag. It yields false if the stream
        // errors, completes empty, or sends no value within configTimeout milliseconds.
        val engagementEnabled = configProvider.observeConfiguration()
            .map { it.engagementEnabled }
            .timeout(configTimeout, TimeUnit.MILLISECONDS, Schedulers.computation())
            .onErrorReturnItem(false)
            .first(false)

        val clientInfo = clientInfoProvider.clientInfo
        // Uses the same fallback pattern, so a missing, failing or late interval becomes 0.
        val engagementEventInterval = configProvider.observeConfiguration()
            .map { it.engagementIntervalSeconds }
            .timeout(configTimeout, TimeUnit.MILLISECONDS, Schedulers.computation())
            .onErrorReturnItem(0)
            .first(0)

        tracker = engagementFactory.invoke(
            engagementEnabled,
            "Pageview",
            "PageviewEngagement",
            "PageviewComplete",
            clientInfo,
            eventTracker,
            engagementEventInterval,
            viewId,
            properties,
            currentTimeFunc,
        ).apply { resume() }
    }

    override fun close() {
        // The lock is the view id's String object, shared by close, pause and resume, so these
        // calls on one tracker never interleave.
        synchronized(viewId.s) {
            tracker.close()
        }
    }

    override fun pause() {
        synchronized(viewId.s) {
            tracker.pause()
        }
    }

    override fun resume() {
        synchronized(viewId.s) {
            tracker.resume()
        }
    }
}
