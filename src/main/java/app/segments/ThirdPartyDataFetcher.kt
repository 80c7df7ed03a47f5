/*
 * Supplies third-party data for an alias map as a stream of (data, source) pairs. The first value
 * comes from the API and is stored in the repository, falling back to the stored value if the
 * request fails. After that fetch completes and a 100 ms timer fires, each later session emission
 * triggers another fetch with the same cache fallback. Cached data is returned only for the exact
 * alias map it was stored under.
 */
package app.segments

import arrow.core.getOrElse
import arrow.core.toOption
import com.welredor.android.thirdparty.ThirdPartyDataProvider
import com.welredor.android.thirdparty.api.ThirdPartyDataApi
import com.welredor.android.thirdparty.api.model.ThirdPartyDataBody
import app.state.KeyValueRepository
import app.network.ErrorLoggingTransformers
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import app.events2.UserIdAndSessionIdProvider
import java.util.concurrent.TimeUnit

internal class ThirdPartyDataFetcher(
    private val api: ThirdPartyDataApi,
    private val sessionIdProvider: UserIdAndSessionIdProvider,
    private val repository: KeyValueRepository<
        Pair<Map<String, String>, Map<String, List<String>>>>,
    private val networkErrorHandler: ErrorLoggingTransformers
) : ThirdPartyDataProvider {

    override fun thirdPartyData(
        aliases: Map<String, String>
    ): Observable<Pair<Map<String, List<String>>, ThirdPartyDataProvider.Source>> {
        // Deferring starts the request at subscription rather than when this method is called.
        val network = Single
            .defer { getFromNetwork(aliases) }
            .toObservable()

        val timer = Single
            .timer(100, TimeUnit.MILLISECONDS)

        // Refetch on every session change after the current one
        val sessionFlow = timer
            .flatMapObservable {
                sessionIdProvider
                    .getUserIdAndSessionId()
                    .skip(1)
                    .switchMapSingle {
                        // switchMapSingle drops an in-flight fetch once a newer session emission
                        // arrives.
                        getFromNetworkHandled(aliases)
                    }
            }

        // concatWith subscribes to the session flow, including its timer, only after the initial
        // fetch finishes.
        return network
            .concatWith(sessionFlow)
            .subscribeOn(Schedulers.io())
    }

    private fun getFromNetwork(
        aliases: Map<String, String>
    ): Single<Pair<Map<String, List<String>>, ThirdPartyDataProvider.Source>> {
        return getDataAndPersist(aliases).onErrorResumeNext {
            getFromCache(aliases)
        }
    }

    private fun getFromNetworkHandled(
        aliases: Map<String, String>
    ): Single<Pair<Map<String, List<String>>, ThirdPartyDataProvider.Source>> {
        return getDataAndPersist(aliases)
            .compose(networkErrorHandler.silentSingle())
            .onErrorResumeNext {
                getFromCache(aliases)
            }
    }

    private fun getFromCache(
        aliases: Map<String, String>
    ): Single<Pair<Map<String, List<String>>, ThirdPartyDataProvider.Source>> {
        return Single.fromCallable {
            // A stored entry for {a=1} queried with {a=2} fails the filter, so the result is an
            // empty map tagged CACHE.
            repository
                .get()
                .toOption()
                .filter { it.first == aliases }
                .map { it.second }
                .getOrElse { mapOf() }
        }
            .map { it to ThirdPartyDataProvider.Source.CACHE }
    }

    private fun getDataAndPersist(
        aliases: Map<String, String>
    ): Single<Pair<Map<String, List<String>>, ThirdPartyDataProvider.Source>> {
        return if (aliases.isEmpty()) {
            // Empty aliases never reach the API or the repository.
            Single.just(emptyMap<String, List<String>>() to ThirdPartyDataProvider.Source.CACHE)
        } else {
            Single.defer { api.getData(ThirdPartyDataBody(aliases)) }
                .doOnSuccess {
                    // Storing the aliases with the response lets a later cache read match them,
                    // and it replaces any entry saved for other aliases.
                    repository.set(aliases to it)
                }
                .map { it to ThirdPartyDataProvider.Source.API }
        }
    }

    companion object
}
