/*
 * Starts and stops a Closeable made by startFunction, driven by configuration, resume signals and
 * memory trims. start() merges two streams. One calls resume() if the first configuration is
 * enabled, and again on every onResume() after that first configuration arrives. The other calls
 * pause() when a level passed to trimMemory is in the configured trim list. The closeable field is
 * the shared state: resume() creates it only when it is absent, and pause() closes and clears it.
 */
package app.lifecycle

import app.welredor.config.SdkConfigProvider
import io.reactivex.Completable
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.subjects.PublishSubject
import java.io.Closeable

internal class ResourceController(
    private val configProvider: SdkConfigProvider,
    private val startFunction: () -> Closeable
): MemoryTrimTracker, ResumeListener {

    private val trimLevels = PublishSubject.create<Int>()
    private val resumeSignal = PublishSubject.create<Boolean>()

    private var closeable: Closeable? = null

    private fun configCompletable(): Completable {
        return configProvider.observeConfiguration()
            .map(EnabledSelector)
            .take(1L)
            .filter(TruthSelector)
            .concatWith(resumeSignal)
            .doOnNext { resume() }
            .ignoreElements()
    }

    /**
     * Synchronized so that resume()'s check-then-start and this close-and-clear cannot interleave
     * when trims and resumes arrive on different threads.
     */
    @Synchronized
    private fun pause() {
        closeable?.close()
        closeable = null
    }

    @Synchronized
    private fun resume() {
        if (closeable == null) {
            closeable = startFunction()
        }
    }

    private fun memoryTrimCompletable(): Completable {
        // withLatestFrom drops trim levels that arrive before the configuration's first emission.
        return trimLevels
            .withLatestFrom(
                configProvider
                    .observeConfiguration()
                    .map(TrimLevelsSelector)
            )
            .filter(TrimLevelMatcher)
            .doOnNext { pause() }
            .ignoreElements()
    }

    override fun onResume() {
        resumeSignal.onNext(true)
    }

    override fun close() {
        closeable?.close()
    }

    override fun trimMemory(level: Int) {
        trimLevels.onNext(level)
    }

    /**
     * Pausing on termination or disposal means a started resource does not outlive the
     * subscription.
     */
    fun start() =
        Completable.mergeArray(configCompletable(), memoryTrimCompletable())
            .doOnTerminate { pause() }
            .doOnDispose { pause() }
}
