/*
 * Declares one request operation that takes an engine state updater, a sync state source and a
 * scheduler holder, and returns a Completable.
 */
package state.sync

import app.statesync.EngineStateUpdater
import app.statesync.SchedulerHolder
import app.statesync.SyncStateSource
import io.reactivex.Completable

interface StateRequester {
    fun request(
        engineStateUpdater: EngineStateUpdater,
        syncStateSource: SyncStateSource,
        schedulerHolder: SchedulerHolder
    ): Completable
}
