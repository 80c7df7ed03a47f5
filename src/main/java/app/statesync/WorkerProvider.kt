/*
 * Provides a Worker for an int id, a WorkerPool, and a Scheduler.
 */
package app.statesync

import io.reactivex.Scheduler

interface WorkerProvider {

    fun worker(id: Int): Worker

    fun workerPool(): WorkerPool

    fun scheduler(): Scheduler
}
