/*
 * Sends stored pending usages to the API whenever the network is available. `publish` restarts
 * publishing on each connectivity change and cancels it on disconnect. Each pending list is sent
 * usage by usage. A usage is removed after success or a client error. Other failures are logged
 * and swallowed, so one bad usage never stops the rest. A read failure caused by an oversized blob
 * wipes the stored usages.
 */
package app.segments

import android.database.sqlite.SQLiteBlobTooBigException
import com.welredor.android.network.NetworkConnectivityProvider
import com.welredor.android.thirdparty.api.ThirdPartyDataApi
import com.welredor.android.thirdparty.api.model.ThirdPartyDataUsageBody
import common.isClientError
import common.logFlowable
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import logging.Logger
import app.network.ErrorLoggingTransformers
import retrofit2.HttpException
import usagedb.UsageDao
import usagemodel.PendingUsage

internal class ThirdPartyDataUsagePublisher(
    private val api: ThirdPartyDataApi,
    private val dao: UsageDao,
    private val networkConnectivityProvider: NetworkConnectivityProvider,
    private val networkErrorHandler: ErrorLoggingTransformers,
    private val logger: Logger
) {
    /**
     * Any status other than NOT_CONNECTED counts as connected. Repeated identical statuses do not
     * restart publishing.
     */
    internal fun publish(): Completable =
        networkConnectivityProvider
            .observeStatus()
            .map { it != NetworkConnectivityProvider.Status.NOT_CONNECTED }
            .distinctUntilChanged()
            .switchMapCompletable { connected ->
                if (connected) {
                    doPublishUsages()
                } else {
                    // Stays open while offline, so the outer stream keeps waiting for the next
                    // status instead of completing.
                    Completable.never()
                }
            }

    private fun doPublishUsages(): Completable =
        dao.pendingUsages()
            .doOnError {
                if (it is SQLiteBlobTooBigException) {
                    // The stored usages are too large to be read back, so all of them are dropped
                    dao.clear()
                }
            }
            .onErrorResumeNext {
                // The table was already cleared in `doOnError`, so this error ends the read
                // quietly rather than failing `publish`. Any other error still propagates.
                if (it is SQLiteBlobTooBigException) {
                    Flowable.empty()
                } else {
                    Flowable.error(it)
                }
            }
            .filter { it.isNotEmpty() }
            .logFlowable(logger, "Attempting to publish usages")
            .flatMapCompletable { usages ->
                Observable
                    .fromIterable(usages)
                    .flatMapCompletable { publishUsage(it) }
            }

    /**
     * The order matters here. `doOnError` drops client-rejected usages before `logError` and
     * `onErrorComplete` swallow the error. Usages that fail any other way stay stored and are
     * retried on a later pass.
     */
    private fun publishUsage(usage: PendingUsage): Completable {
        return Single
            .fromCallable {
                // Building the body inside `fromCallable` turns any exception into an error of
                // this Completable, instead of throwing it to the caller.
                toBody(usage)
            }
            .flatMapCompletable {
                api.reportUsage(it)
            }
            .toSingleDefault(true)
            .compose(networkErrorHandler.silentSingle())
            .ignoreElement()
            .doOnError {
                // Usages rejected with a client error are dropped
                if (it is HttpException && it.code().isClientError()) {
                    dao.remove(usage)
                }
            }
            .doOnComplete { dao.remove(usage) }
            .compose(
                networkErrorHandler.logError(
                    errorMessageFunction = { "Error publishing tpd usage: $usage" }
                )
            )
            .onErrorComplete()
    }

    companion object {
        /**
         * Only the outer `Map` type is checked at runtime. Key and value types are not verified by
         * this cast.
         */
        @Suppress("UNCHECKED_CAST")
        private fun toBody(usage: PendingUsage): ThirdPartyDataUsageBody {
            return with(usage) {
                ThirdPartyDataUsageBody(
                    name,
                    date,
                    properties as Map<String, Map<String, List<String>>>
                )
            }
        }
    }
}
