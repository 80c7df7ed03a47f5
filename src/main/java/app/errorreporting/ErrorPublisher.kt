/*
 * Uploads stored error entries in batches and deletes them once handled. publish collects the data
 * source's item stream and skips empty lists. reportErrors sends each remaining batch through the
 * network error handler. Entries are deleted on success or on a client-error response; any other
 * failure is only logged, so those entries stay stored.
 */
package app.errorreporting

import app.errors.ErrorEntity
import app.network.ErrorLoggingTransformers
import app.state.isClientError
import app.state.logItems
import com.welredor.android.internal.errorreporting.api.ErrorsApi
import domain.sync.SyncDataSource
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.filter
import logging.Logger
import retrofit2.HttpException

class ErrorPublisher(
    private val dao: SyncDataSource,
    private val api: ErrorsApi,
    private val networkErrorHandler: ErrorLoggingTransformers,
    private val logger: Logger
) {

    suspend fun publish() {
        try {
            val items = dao.observeItems()
            // collect suspends for the stream's lifetime and reports each batch before taking the
            // next.
            items.filter { it.isNotEmpty() }.logItems(logger, "Attempting to publish errors").collect {
                reportErrors(it)
            }
        } catch (e: Exception) {
            // Cancellation ends publishing quietly instead of being logged.
            if (e !is CancellationException) {
                logger.e(e) { "Error publishing errors" }
            }
        }
    }

    private suspend fun reportErrors(list: List<ErrorEntity>) {
        try {
            val result = networkErrorHandler.handle {
                val body = list.map(ErrorReportMapper::toReportBody)
                api.reportError(body)
            }
            // A non-success response is thrown as an HttpException so that the catch below decides
            // whether to delete.
            when (result.isSuccessful) {
                true -> {
                    dao.deleteByIds(*list.map { it.entityId }.toLongArray())
                }
                else -> throw HttpException(result)
            }
        } catch (e: Throwable) {
            // Rethrown so that cancelling the caller is not handled as a failed report.
            if (e is CancellationException) throw e
            // A client error response also removes the reported entries
            if (e is HttpException && e.code().isClientError()) {
                dao.deleteByIds(*list.map { it.entityId }.toLongArray())
            } else {
                logger.e(e) { "Error reporting errors" }
            }
        }
    }
}
