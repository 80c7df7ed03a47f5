/*
 * Gives access to one RxJava Scheduler through a property.
 */
package app.statesync

import io.reactivex.Scheduler

internal interface SchedulerHolder {
    val scheduler: Scheduler
}
