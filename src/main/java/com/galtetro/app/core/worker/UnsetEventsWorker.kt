/*
 * WorkManager job that injects ListenedClearCase in init and runs execute on the worker's
 * background thread. It always returns success, so the job is never retried.
 */
package com.galtetro.app.core.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.galtetro.app.GaltetroApplication
import listen.events.ListenedClearCase
import javax.inject.Inject

class UnsetEventsWorker(
  appContext: Context,
  workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    init {
    GaltetroApplication.instance.appComponent.injectUnsetEventsWorker(this)
    }

    @Inject
    lateinit var sendEventCase: ListenedClearCase

    override fun doWork(): Result {
      sendEventCase.execute()
      return Result.success()
    }
}
