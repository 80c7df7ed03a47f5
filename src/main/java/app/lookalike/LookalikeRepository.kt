package app.lookalike

import app.events2.SessionSource
import app.network.ErrorLoggingTransformers
import app.state.Preference
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.lookalike.api.LookalikeDataApi
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

internal class LookalikeRepository(
    private val workspaceId: String,
    private val api: LookalikeDataApi,
    private val sessionIdProvider: SessionSource,
    private val repository: Preference<LookalikeData>,
    private val networkErrorHandler: ErrorLoggingTransformers,
) :
    LookalikeDataSource {

    /**
     * Holds the latest value so late subscribers get it at once. It has no value until run() first
     * emits.
     */
    private val subject: BehaviorSubject<LookalikeData> = BehaviorSubject.create()

    /**
     * A single shared object, so no new message lambda is created per request.
     */
    private object DefaultErrorMessage : () -> String {
        override fun invoke(): String {
            return "Error fetching lookalike data"
        }
    }

    override fun observe(): Observable<LookalikeData> = subject

    // Completable emits nothing, errors are only emitted downstream
    fun run(): Completable =
        getFromNetworkOrCache()
            .toObservable()
            // Convert to observable as flatMap on single complete when the inner observable does
            .flatMap { cachedLookalikes ->
                sessionIdProvider
                    .observe()
                    // Skip the first session event unless the cached value is the default one,
                    // in which case that event triggers the initial network request
                    .skip(if (cachedLookalikes === DEFAULT_VALUE) 0 else 1)
                    .switchMapSingle {
                        // switchMapSingle drops an in-flight request when a newer session arrives,
                        // so only the latest session's result is emitted.
                        getFromNetworkWithRetry()
                            .onErrorResumeNext {
                                // Return cached value if the network request fails
                                Single.just(cachedLookalikes)
                            }
                    }
                    // Start with cached value, will be emitted while we wait for request to complete
                    .startWith(cachedLookalikes)
            }
            // Only allow distinct values to be emitted
            .distinctUntilChanged()
            .doOnNext { subject.onNext(it) }
            .subscribeOn(Schedulers.io())
            .ignoreElements()

    /**
     * The preference is read when subscribed to, not when this is called.
     */
    private fun getFromCache(): Single<LookalikeData> =
        Single.fromCallable { repository.get() ?: DEFAULT_VALUE }

    /**
     * Falls back to the cache, then DEFAULT_VALUE, so the first step always yields exactly one
     * value.
     */
    private fun getFromNetworkOrCache(): Single<LookalikeData> =
        getLookalikesAndPersist()
            .onErrorResumeNext { getFromCache() }

    private fun getFromNetworkWithRetry(): Single<LookalikeData> =
        getLookalikesAndPersist()
            .compose(networkErrorHandler.retryWhenConnected())

    /**
     * defer makes a fresh API call on each subscription, including retries. Each success is
     * persisted before being emitted.
     */
    private fun getLookalikesAndPersist(): Single<LookalikeData> =
        Single.defer { api.getLookalikes(workspaceId) }
            .compose(networkErrorHandler.logErrorAndRetry(defaultErrorMessage = DefaultErrorMessage))
            .doOnSuccess(repository::set)

    companion object {
        // run() checks this by identity (===), so an equal empty list read from the cache does not
        // count as the default.
        private val DEFAULT_VALUE = LookalikeData(emptyList())
    }

}
