/*
 * Tracks engagement for one view with caller-supplied event names and a maximum position.
 * Construction writes view details to the client info writer and builds the sink from two config
 * lookups that fall back to false and 0. Unlike PageviewTracker, it does not resume the sink. stop
 * holds this object's monitor, moves the state to Stopped, and closes the sink. When the state was
 * Resumed, it first reports the reached position to the sink as a fraction of maxPosition.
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
import kotlin.math.max

/**
 * Tracks engagement for a single view and reports the highest position reached when stopped.
 *
 * @param viewId The id of the view this tracker is running in
 * @param clientInfoWriter Receives the view id, title, url and referrer
 * @param clientInfoProvider The provider for the user client information
 * @param title The title of the view being tracked
 * @param url The URL of the view being tracked
 * @param referrer The referrer of the view being tracked
 */
@Suppress("LongParameterList")
internal class ViewEngagementTracker constructor(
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
    viewEventName: String,
    engagementEventName: String,
    completionEventName: String,
    initialMaxPos: Long,
    private val currentTimeFunc: () -> Long,
    engagementFactory: (Single<Boolean>, String, String, String, ClientInfo, EventTracker, Single<Long>, ViewId, EventProperties?, () -> Long) -> EngagementSink = EngagementTrackerFactory.engagementFactory,
) : EngagementTracker {
    private val sink: EngagementSink

    /**
     * Clamped to at least 0, so a negative initialMaxPos such as -5 becomes 0. At 0,
     * reportProgress skips every report.
     */
    private var maxPosition = initialMaxPos.coerceAtLeast(0)
    /**
     * Starts paused, with a recorded maximum and a paused position of 0.
     */
    private var state: State = State.Running.Paused(0, 0)

    init {
        // Write Values to the client info writer
        clientInfoWriter.setViewId(viewId.s)
        clientInfoWriter.setTitle(title)
        clientInfoWriter.setUrl(url)
        clientInfoWriter.setReferrer(referrer)

        // Lazily resolves the first config's engagement flag. It falls back to false on error, on
        // an empty stream, or when no value arrives within configTimeout milliseconds.
        val engagementEnabled = configProvider.observeConfiguration()
            .map { it.engagementEnabled }
            .timeout(configTimeout, TimeUnit.MILLISECONDS, Schedulers.computation())
            .onErrorReturnItem(false)
            .first(false)

        val clientInfo = clientInfoProvider.clientInfo
        // Applies the same fallback, using 0 for the interval.
        val engagementEventInterval = configProvider.observeConfiguration()
            .map { it.engagementIntervalSeconds }
            .timeout(configTimeout, TimeUnit.MILLISECONDS, Schedulers.computation())
            .onErrorReturnItem(0)
            .first(0)

        // Keeps the factory's sink as-is; nothing here calls resume on it.
        sink = engagementFactory.invoke(
            engagementEnabled,
            viewEventName,
            engagementEventName,
            completionEventName,
            clientInfo,
            eventTracker,
            engagementEventInterval,
            viewId,
            properties,
            currentTimeFunc
        )
    }

    override fun stop() {
        synchronized(this) {
            // Every state maps to Stopped, and only Resumed reports progress on the way.
            state = when (val s = state) {
                is State.Running.Paused -> State.Stopped // No update needed
                is State.Running.Resumed -> {
                    // Update the progress sink with the highest seen value
                    reportProgress(
                        max(currentTimeFunc() - s.resumedTimestamp + s.resumedPosition, s.maxPosition)
                    )

                    State.Stopped
                }
                // Stopping again keeps the state Stopped, and each stop call closes the sink
                // again.
                State.Stopped -> State.Stopped
            }
            // Release the engagement sink
            sink.close()
        }
    }

    /**
     * Converts a position into a fraction of maxPosition. With maxPosition 1000, position 250
     * gives 0.25, and 1500 is clamped to 1000, giving 1.0.
     */
    private fun reportProgress(position: Long) {
        // Avoids dividing by zero when there is no maximum.
        if (maxPosition == 0L) return
        val progress = position
            .coerceIn(0..maxPosition)
            .toFloat() / maxPosition
        // Drops any fraction outside 0..1 before it reaches the sink.
        if (progress > 1.0 || progress < 0.0) return
        sink.setProgress(progress)
    }

    @Suppress("ClassOrdering")
    private sealed class State {
        sealed class Running private constructor(private val position: Long) : State() {
            /**
             * Not a data class, so equality, hash and text are written out over its three
             * privately settable fields.
             */
            class Resumed protected constructor() : Running(position = 0) {
                var resumedTimestamp: Long = 0
                    private set
                var resumedPosition: Long = 0
                    private set
                var maxPosition: Long = 0
                    private set

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is Resumed) return false
                    if (resumedTimestamp != other.resumedTimestamp) return false
                    if (resumedPosition != other.resumedPosition) return false
                    return maxPosition == other.maxPosition
                }

                override fun hashCode(): Int =
                    (resumedTimestamp.hashCode() * 31 + resumedPosition.hashCode()) * 31 + maxPosition.hashCode()

                override fun toString(): String =
                    "Resumed(resumedTimestamp=$resumedTimestamp, resumedPosition=$resumedPosition, maxPosition=$maxPosition)"
            }
            /**
             * A data class, so two Paused states are equal when both maxPosition and
             * pausedPosition match.
             */
            data class Paused(
                val maxPosition: Long,
                private val pausedPosition: Long,
            ) : Running(position = maxPosition)
        }

        /**
         * A single shared instance, matched by identity in stop's when.
         */
        object Stopped : State()
    }
}
