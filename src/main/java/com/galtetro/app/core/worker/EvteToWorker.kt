/*
 * Runs EvteToUseCase as a WorkManager coroutine job, injecting it in init before doWork can run.
 * The use case's outcome is only logged through fold, and doWork returns success either way, so
 * WorkManager never retries this work.
 */
package com.galtetro.app.core.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.core.exception.Failure
import evteto.EvteToUseCase
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import logging.Logger

class EvteToWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

  init {
    GaltetroApplication.instance
        .appComponent
        .injectEvteToWorker(this)
  }

  @Inject
  lateinit var checkToPendingDownload: EvteToUseCase

  override suspend fun doWork(): Result = coroutineScope {
    checkToPendingDownload.invoke(
        EvteToUseCase.Params(), { it.fold(::failure, ::success) }
    )
    Result.success()
  }

  /**
   * fold calls this for the Failure side and success for the Unit side.
   */
  private fun failure(failure: Failure) {
    Logger.debug("CheckPendingDownload failure $failure")
  }

  private fun success(success: Unit) {
    Logger.debug("CheckPendingDownload successful")
  }

}
