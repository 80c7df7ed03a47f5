/*
 * Feeds SdkConfigProvider observers from a BehaviorSubject, so late subscribers get the latest
 * configuration. run builds the polling loop: a pulse subject starts at 0, each pulse waits that
 * many seconds and then fetches, failures fall back to the last emitted value, and each result's
 * q() is fed back as the next delay. Nothing polls until the Completable from run is subscribed.
 */
package app.welredor.config

import app.network.ErrorLoggingTransformers
import app.state.logSingleError
import app.state.logSingleResult
import com.welredor.android.config.api.model.SdkConfiguration
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import logging.Logger
import tuple.None
import tuple.Option
import tuple.OptionFactory
import tuple.Some

/**
 * Polls the SDK configuration and publishes every distinct value
 */
class ConfigManager(workspaceId: String, private val configRepository: ConfigRepository,
                    private val logger: Logger, private val networkErrorHandler: ErrorLoggingTransformers)
    : SdkConfigProvider {

    private val subject = BehaviorSubject.create<SdkConfiguration>()
    private val workspaceId = workspaceId
    private val configStream: Observable<SdkConfiguration> = subject

    override fun observeConfiguration(): Observable<SdkConfiguration> = configStream

    fun clearCache() {
        configRepository.evictConfiguration(workspaceId)
    }

    fun run(): Completable {
        val pulse = PublishSubject.create<Long>()

        // This is shared by the fallback and the emit step and stays None until a value is
        // emitted, so an error that reaches the fallback before then terminates the Completable.
        var lastEmitted: Option<SdkConfiguration> = None

        return pulse
            .startWith(0L)
            .switchMap {
                Observable.timer(it, TimeUnit.SECONDS)
                    .switchMapSingle {
                        Single
                            .defer { configRepository.getConfiguration(workspaceId) }
                            .compose { logSingleError(it, logger, "fetching configuration") }
                            .compose { logSingleResult(it, logger, { "Fetched configuration information" }) }
                            .compose(networkErrorHandler.silentSingle())
                            .onErrorResumeNext { resolveFallback(lastEmitted, it) }
                    }
            }.doOnNext{
                // This runs before distinctUntilChanged and for fallback values too, so polling
                // continues even when nothing changes; a q() of 60 schedules the next fetch 60
                // seconds later.
                pulse.onNext(it.q())
            }
            .distinctUntilChanged()
            .doOnNext {
                subject.onNext(it)
                lastEmitted = OptionFactory.some(it)
            }
            .subscribeOn(Schedulers.io())
            .ignoreElements()
    }

    private fun resolveFallback(lastEmitted: Option<SdkConfiguration>, e: Throwable): Single<SdkConfiguration> {
        return when(lastEmitted) {
            None -> Single.error(e)
            is Some -> Single.just(lastEmitted.value)
        }
    }

}
