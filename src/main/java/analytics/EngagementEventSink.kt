/*
 * Tracks how long and how far a single view is engaged with, and reports it through an
 * EventTracker. A three-way state (idle, paused, resumed), guarded by the instance monitor,
 * decides which calls have any effect. Construction sends the opening event. resume starts a
 * periodic tick stream that reports whole elapsed intervals, and pause folds the clock time into
 * the total and stops the ticks. close sends one completion event with the furthest progress and
 * the engaged seconds, then goes idle for good, and setProgress only ever raises the recorded
 * progress.
 */
package analytics

import com.welredor.android.EventProperties
import com.welredor.android.EventType
import com.welredor.android.event.api.model.ClientInfo
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class EngagementEventSink internal constructor(
        private val engagementEnabled: Single<Boolean>,
        private val eventName: String,
        private val aggregationName: String,
        private val completionEventName: String,
        private val clientInfo: ClientInfo,
        private val eventSink: EventTracker,
        private val engagementEventInterval: Single<Long>,
        private val viewId: String,
        private val eventProperties: EventProperties?,
        private val clock: () -> Long
) : EngagementSink {
    /**
     * IdleState is terminal, since no method leaves it, while the active states carry totals from
     * every earlier resumed span.
     */
    private sealed class TrackingState {
        object IdleState : TrackingState()
        sealed class ActiveState : TrackingState() {
            /**
             * Resumed time from finished spans, in clock() units, which close treats as
             * milliseconds; the open span of a Resumed state is added only by pause or close.
             */
            abstract val accumulatedTime: Long
            /**
             * Count of interval ticks reported so far; resume offsets new tick indices by it so
             * the count keeps rising across pauses.
             */
            abstract val accumulatedIntervals: Long
            /**
             * Highest progress seen so far, within 0 to 1.
             */
            abstract val percentageViewed: Float

            data class Paused(
                    override val accumulatedTime: Long,
                    override val accumulatedIntervals: Long,
                    override val percentageViewed: Float
            ) : ActiveState()

            /**
             * resumedTimeStamp is the clock() reading at which the current span began.
             */
            data class Resumed(
                    val resumedTimeStamp: Long,
                    override val accumulatedTime: Long,
                    override val accumulatedIntervals: Long,
                    override val percentageViewed: Float
            ) : ActiveState()
        }
    }

    private var state: TrackingState
    /**
     * Tick stream of the current resumed span, disposed on pause and on close.
     */
    private var intervalSubscription: Disposable? = null
    private val engagementObservable: Observable<Pair<Long, Long>>

    init {
        // Emits nothing unless engagementEnabled yields true and the interval is above zero, so
        // otherwise ticks never start. Each item pairs the tick index, which is 0 for the first
        // tick one interval after subscribing, with the interval in seconds. Each subscription
        // from resume starts a fresh timer.
        engagementObservable =
                engagementEnabled
                        .filter { it }
                        .flatMap {
                            engagementEventInterval.toMaybe()
                        }
                        .filter { interval ->
                            interval > 0
                        }
                        .flatMapObservable { timeInterval ->
                            Observable.interval(timeInterval, timeInterval, TimeUnit.SECONDS, Schedulers.computation())
                                    .withLatestFrom(
                                            Observable.just(timeInterval)
                                    )
                        }


        // Starts paused, so no time counts until resume is called.
        state = TrackingState.ActiveState.Paused(
                accumulatedTime = 0L,
                accumulatedIntervals = 0L,
                percentageViewed = 0.0f
        )

        // Placed after state is set, because trackEvent sends only in an active state; the event
        // goes out as SERVER_SIDE.
        trackEvent(eventName, eventProperties)
    }

    // Copy that updates the state depending on branch
    private fun updateState(
            state: TrackingState.ActiveState,
            accumulatedTime: Long,
            accumulatedIntervals: Long,
            percentageViewed: Float
    ) = when (state) {
        is TrackingState.ActiveState.Paused -> {
            state.copy(
                    accumulatedTime = accumulatedTime,
                    accumulatedIntervals = accumulatedIntervals,
                    percentageViewed = percentageViewed
            )
        }
        is TrackingState.ActiveState.Resumed -> {
            // The Resumed copy keeps resumedTimeStamp, so the open span is unaffected.
            state.copy(
                    accumulatedTime = accumulatedTime,
                    accumulatedIntervals = accumulatedIntervals,
                    percentageViewed = percentageViewed
            )
        }
    }

    @Synchronized
    override fun setProgress(progress: Float) {
        val state = this.state
        this.state = when (state) {
            is TrackingState.ActiveState -> {
                // Out-of-range values throw IllegalStateException; an idle sink ignores any value
                // without checking it.
                check(progress in 0f..1f) {
                    "Percentage must be within the range of 0 to 1, actual value: $progress"
                }

                // Keeps the maximum: 0.4 followed by 0.2 leaves 0.4.
                updateState(
                        state = state,
                        accumulatedTime = state.accumulatedTime,
                        accumulatedIntervals = state.accumulatedIntervals,
                        percentageViewed = maxOf(state.percentageViewed, progress)
                )
            }
            TrackingState.IdleState -> state
        }
    }

    /**
     * Not synchronized; it reads state once and sends only while active, so after close it does
     * nothing.
     */
    fun trackEvent(eventName: String, properties: EventProperties?) {
        when (state) {
            is TrackingState.ActiveState ->
                eventSink.track(eventName, properties, clientInfo, viewId, EventType.SERVER_SIDE)
            TrackingState.IdleState -> Unit
        }
    }

    @Synchronized
    override fun close() {
        val state = this.state
        this.state = when (state) {
            is TrackingState.ActiveState -> {

                // The completion event depends on engagementEnabled; when it yields false nothing
                // is sent.
                engagementEnabled.subscribe { enabled ->
                    if (enabled) {
                        intervalSubscription?.dispose()

                        // Uses the state captured at close, and a resumed span counts up to the
                        // clock reading taken here, e.g. 4000 accumulated plus a span resumed at
                        // 10000 with the clock at 13500 gives 7500 ms.
                        val engagementTime = when (state) {
                            is TrackingState.ActiveState.Paused -> state.accumulatedTime
                            is TrackingState.ActiveState.Resumed -> clock() - state.resumedTimeStamp + state.accumulatedTime
                        }
                        // Truncates toward zero: 7500 ms becomes 7 seconds.
                        val totalEngagedSeconds = TimeUnit.SECONDS.convert(engagementTime, TimeUnit.MILLISECONDS)

                        // Copies the constructor properties, or starts empty, and nests completion
                        // and engaged_time under aggregations, then under aggregationName.
                        val enhancedEventProperties = (eventProperties?.toBuilder() ?: EventProperties.Builder())
                                .with("aggregations", EventProperties.of(
                                        aggregationName to EventProperties.nestedOf(
                                                "completion" to state.percentageViewed,
                                                "engaged_time" to totalEngagedSeconds
                                        )
                                ))
                                .build()

                        trackEvent(completionEventName, enhancedEventProperties)
                    }
                }
                // Once close returns the sink is idle, so later pause, resume, setProgress and
                // close calls change nothing.
                TrackingState.IdleState
            }
            TrackingState.IdleState -> state
        }
    }

    @Synchronized
    override fun pause() {
        val state = this.state
        this.state = when (state) {
            is TrackingState.ActiveState -> {
                when (state) {
                    is TrackingState.ActiveState.Paused -> state
                    is TrackingState.ActiveState.Resumed -> {
                        // Interval ticks run only while resumed.
                        intervalSubscription?.dispose()

                        // Adds the span length: 3000 accumulated, resumed at 10000, with the clock
                        // at 12500, gives 5500.
                        TrackingState.ActiveState.Paused(
                                accumulatedTime = state.accumulatedTime + clock() - state.resumedTimeStamp,
                                accumulatedIntervals = state.accumulatedIntervals,
                                percentageViewed = state.percentageViewed
                        )
                    }
                }
            }
            TrackingState.IdleState -> state
        }
    }

    @Synchronized
    override fun resume() {
        val state = this.state
        this.state = when (state) {
            is TrackingState.ActiveState -> {
                when (state) {
                    is TrackingState.ActiveState.Resumed -> state
                    is TrackingState.ActiveState.Paused -> {
                        // Tick indices restart at 0 for every span, so counter is index + 1 +
                        // intervals already counted. With 2 counted and a 10 s interval, the first
                        // new tick reports counter 3 and engaged_time 30, sent as EDGE_ONLY. Time
                        // between the last tick and a pause is not carried into the next count.
                        intervalSubscription = engagementObservable.map {
                            (it.first + 1 + state.accumulatedIntervals) to it.second
                        }.subscribe { (counter, timerInterval) ->
                            eventSink.track(aggregationName, EventProperties.of("engaged_time" to counter * timerInterval), clientInfo, viewId, EventType.EDGE_ONLY)

                            // record the latest interval count while still resumed
                            synchronized(this) {
                                // Inside the lambda, this is the sink, so this block waits for
                                // resume to finish and sees the Resumed state it sets. A tick
                                // arriving after pause or close leaves the count unchanged.
                                val finalState = this.state
                                if (finalState is TrackingState.ActiveState.Resumed) {
                                    this.state = updateState(
                                            state = finalState,
                                            accumulatedTime = finalState.accumulatedTime,
                                            accumulatedIntervals = counter,
                                            percentageViewed = finalState.percentageViewed
                                    )
                                }
                            }
                        }

                        // Both pause and close measure the span from this timestamp.
                        TrackingState.ActiveState.Resumed(
                                resumedTimeStamp = clock(),
                                accumulatedTime = state.accumulatedTime,
                                accumulatedIntervals = state.accumulatedIntervals,
                                percentageViewed = state.percentageViewed
                        )
                    }
                }

            }
            TrackingState.IdleState -> state
        }
    }
}
