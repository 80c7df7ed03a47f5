/*
 * Bundles event updates, listening, event and segment streams, a scheduler and Closeable.
 */
package app.statesync

import java.io.Closeable

@Suppress("TooManyFunctions")
internal interface EventEngine : EventStateUpdater, EventListener, EventStateSource, SegmentStateSource, SchedulerHolder, Closeable
