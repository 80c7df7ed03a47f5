/*
 * Keeps a script string current for one workspace. The held copy starts from the stored
 * preference. runUpdates fetches once, falling back to the held copy on failure, then polls at the
 * configured interval. Only values that differ from the previous emission are pushed into a
 * BehaviorSubject exposed as script. Each successful fetch that differs from the held copy is
 * written to the repository and to memory. The script stream emits nothing until runUpdates is
 * subscribed.
 */
package app.statesync

import app.welredor.config.SdkConfigProvider
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import app.network.ErrorLoggingTransformers
import app.state.Preference
import tuple.None
import tuple.Option
import tuple.Some
import tuple.getOrElse
import tuple.toOption

internal class ScriptProvider(
    private val workspaceId: String,
    private val repository: Preference<String>,
    private val configProvider: SdkConfigProvider,
    private val networkErrorHandler: ErrorLoggingTransformers,
    private val endpoint: (String) -> Single<String>
) : ScriptSource {

    /**
     * Trimmed here so a stored value compares equal to a trimmed download of the same text.
     */
    private var maybeScript: Option<String> = repository.get().toOption().map { it.trim() }

    /**
     * A BehaviorSubject replays the latest script to each new subscriber.
     */
    private val scriptSubject: BehaviorSubject<String> = BehaviorSubject.create()

    override val script: Observable<String> = scriptSubject

    /**
     * Polling starts only after the first refresh finishes. distinctUntilChanged means a cached
     * "a" followed by a fetched "a" reaches the subject once.
     */
    fun runUpdates(): Completable =
        Observable
            .concatArray(refreshScript().toObservable(), pollForScript())
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .doOnNext(scriptSubject::onNext)
            .ignoreElements()

    /**
     * switchMap restarts the timer whenever the configured interval changes, discarding the old
     * timer.
     */
    private fun pollForScript(): Observable<String> =
        configProvider
            .observeConfiguration()
            .map { it.scriptPollIntervalSeconds }
            .switchMap { timeInSeconds ->
                // Without a cached script, fetch immediately; otherwise wait a full interval first
                val interval = when (maybeScript) {
                    is None -> Observable.interval(0, timeInSeconds, TimeUnit.SECONDS)
                    is Some -> Observable.interval(timeInSeconds, TimeUnit.SECONDS)
                }

                // If the next tick arrives first, the in-flight fetch is dropped. Failures are
                // logged and turned into completion, so one bad fetch does not end polling.
                interval.switchMapMaybe {
                    val script = getScript().compose(networkErrorHandler.logErrorsSilently())

                    script.toMaybe().onErrorComplete()
                }
            }

    /**
     * On fetch failure this falls back to the held script, or completes empty when there is none.
     * The held copy is read at the time of the error.
     */
    private fun refreshScript(): Maybe<String> =
        getScript()
            .toMaybe()
            .onErrorResumeNext { getScriptFromCache() }

    /**
     * Wraps the held script in a Maybe, or returns an empty Maybe when nothing is held.
     */
    private fun getScriptFromCache(): Maybe<String> =
        maybeScript.map { Maybe.just(it) }.getOrElse { Maybe.empty() }

    private fun getScript(): Single<String> =
        endpoint(workspaceId)
            .map { it.trim() }
            .compose(
                networkErrorHandler.logErrors(
                    errorMessage = { "Error retrieving script" }
                )
            )
            .doOnSuccess {
                // Only persist the script when it differs from the one already held
                when (maybeScript.filter { script -> script == it }) {
                    is None -> {
                        // Memory is updated along with storage, so later comparisons and poll
                        // decisions see the new script.
                        repository.set(it)
                        maybeScript = it.toOption()
                    }
                    is Some -> Unit
                }
            }

}
