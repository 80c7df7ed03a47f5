/*
 * Bundles engine updates, listening, sync and segment streams, a scheduler and Closeable.
 */
package app.statesync

import java.io.Closeable

@Suppress("TooManyFunctions")
internal interface SdkEngine : EngineStateUpdater, EventListener, SyncStateSource, SegmentStateSource, SchedulerHolder, Closeable
