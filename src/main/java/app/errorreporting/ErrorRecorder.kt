/*
 * Declares how an error entry is recorded, with a factory that builds ErrorRecorderImpl. Results
 * come as an Either: the left side carries a RecordResult, the right side carries Unit.
 */
package app.errorreporting

import app.welredor.config.SdkConfigProvider
import app.errors.ErrorEntity
import tuple.Either
import domain.sync.SyncDataSource

interface ErrorRecorder {

    suspend fun recordError(error: ErrorEntity): Either<RecordResult, Unit>

    /**
     * Other wraps a throwable raised while recording. Recorded is returned when the data source
     * call yields null.
     */
    sealed class RecordResult {
        object Recorded : RecordResult()
        data class Other(val e: Throwable) : RecordResult()
    }

    companion object {
        fun create(
            errorDao: SyncDataSource,
            configProvider: SdkConfigProvider,
            currentTimeFunc: () -> Long
        ): ErrorRecorder {
            return ErrorRecorderImpl(
                errorDao,
                configProvider,
                currentTimeFunc,
            )
        }
    }
}
