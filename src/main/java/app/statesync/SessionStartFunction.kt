/*
 * Starts a sync session from a quadruple of engine, third-party data, lookalike data and a segment
 * result. The engine's pipelines are merged into one completable. That completable is built lazily
 * on subscription. It is torn down by closing the engine and shutting down the factory scheduler.
 * Disposal is routed onto that scheduler.
 */
package app.statesync

import app.state.CompletableMerger
import com.welredor.android.engine.model.LookalikeData
import io.reactivex.Completable
import io.reactivex.CompletableSource
import tuple.OptionFactory
import tuple.Quadruple

class SessionStartFunction(private val syncEngine: SyncEngineImpl) : (
    Quadruple<SdkEngine, Map<String, List<String>>, LookalikeData, Pair<String, Set<String>?>>
) -> CompletableSource {

    override fun invoke(
        quadruple: Quadruple<SdkEngine, Map<String, List<String>>, LookalikeData, Pair<String, Set<String>?>>
    ): CompletableSource {
        // The map goes to observeIdentities as third-party data. The lookalike data and segment
        // result go there as well.
        val (sdkEngine, thirdparty, lookalike, segmentResult) = quadruple
        // Deferral builds the pipelines only on subscription. Each subscription builds a fresh
        // set.
        return Completable.defer {
            startSession(syncEngine, sdkEngine, thirdparty, lookalike, segmentResult)
        }
        .doFinally {
            // Completion, error or disposal closes the engine and shuts down the factory's
            // scheduler; both are torn down together.
            sdkEngine.close()
            syncEngine.engineFactory.scheduler.shutdown()
        }
        .unsubscribeOn(syncEngine.engineFactory.scheduler)
    }

    // Runs all per-session pipelines of the engine together.
    private fun startSession(
        se: SyncEngineImpl,
        sdkEngine: SdkEngine,
        thirdparty: Map<String, List<String>>,
        lookalike: LookalikeData,
        segmentResult: Pair<String, Set<String>?>
    ): CompletableSource {
        // The one engine instance fills every engine-typed argument of each pipeline.
        return CompletableMerger.instance.mergeAll(
            SyncEngineImpl.handleQueryStates(se, sdkEngine),
            SyncEngineImpl.handleScripts(se, sdkEngine, sdkEngine),
            SyncEngineImpl.handleSegments(se, sdkEngine, sdkEngine),
            SyncEngineImpl.serializeQueryStates(se, sdkEngine),
            SyncEngineImpl.getStateSynchroniser(se).synchronise(sdkEngine, sdkEngine, sdkEngine),
            SyncEngineImpl.getLegacyStateSynchroniser(se).start(),
            SyncEngineImpl.getEventProcessorRef(se).process(sdkEngine, sdkEngine, sdkEngine),
            SyncEngineImpl.getSegmentEventProcessor(se).observe(sdkEngine.getGetStateNames(sdkEngine)),
            SyncEngineImpl.getThirdPartyDataEventProcessor(se).process(
                OptionFactory.of(
                    OptionFactory.some(SyncEngineImpl.getQueryStateRepository(se).get())
                        .map(SyncedStatesMapper::accept),
                    EmptySegmentsSupplier()
                ),
                sdkEngine
            ),
            SyncEngineImpl.observeIdentities(se, sdkEngine, sdkEngine, thirdparty, lookalike, segmentResult)
        )
    }

    /**
     * Supplies an empty string paired with an empty list.
     */
    internal class EmptySegmentsSupplier : () -> Pair<String, List<Int>> {
        override fun invoke(): Pair<String, List<Int>> {
            return "" to emptyList()
        }
    }
}
