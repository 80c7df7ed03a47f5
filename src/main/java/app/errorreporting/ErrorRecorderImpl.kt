/*
 * Stores an error entry through the data source, bounded by the SDK configuration: a time window
 * ending now and an error limit. The first configuration emission sets both, and any exception
 * becomes Other.
 */
package app.errorreporting

import app.welredor.config.SdkConfigProvider
import app.errors.ErrorEntity
import tuple.Either
import arrow.core.flatMap
import domain.sync.SyncDataSource
import java.util.Date
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.rx2.awaitFirstOrElse

internal class ErrorRecorderImpl(
    private val errorDao: SyncDataSource,
    private val configProvider: SdkConfigProvider,
    private val currentTimeFunc: () -> Long,
) : ErrorRecorder {

    override suspend fun recordError(error: ErrorEntity): Either<RecordResult, Unit> {
        return Either.catch {
            // Fails with NoSuchElementException if the configuration stream completes without
            // emitting.
            val config = configProvider.observeConfiguration()
                .awaitFirstOrElse { throw NoSuchElementException("Missing SDK configuration") }

            // The window starts at now minus errorWindowInSeconds. For example, a window of 60 at
            // time 100000 ms gives Date(40000).
            val startSyncDate = Date(
                currentTimeFunc() - TimeUnit.MILLISECONDS.convert(
                    config.errorWindowInSeconds.toLong(),
                    TimeUnit.SECONDS
                )
            )

            errorDao.syncSince(error, startSyncDate, config.errorLimit)
        }.mapLeft {
            RecordResult.Other(it)
        }.flatMap {
            // A null result from syncSince maps to left Recorded, and any non-null result maps to
            // right Unit.
            if (it == null) Either.left(RecordResult.Recorded)
            else Either.right(Unit)
        }
    }
}
