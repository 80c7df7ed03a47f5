package state.sync

import app.network.ErrorLoggingTransformers
import app.state.Preference
import app.statesync.DeviceIdProvider
import com.welredor.android.state.api.QueryStateApi
import com.welredor.android.state.api.model.StateBody
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class LegacyStateSyncImpl(
    private val migratedLegacyStateRepository: Preference<Pair<String, String>?>,
    private val deviceIdProvider: DeviceIdProvider,
    private val api: QueryStateApi,
    private val networkErrorHandler: ErrorLoggingTransformers
) : LegacyStateSync {
    /**
     * Carries states stored after synchroniseState subscribed; it never completes, so neither does
     * the sync stream.
     */
    private val stateUpdates: PublishSubject<Pair<String, String>> = PublishSubject.create()

    override fun storeLegacyState(userId: String, legacyState: String) {
        val state = userId to legacyState
        // Ensure only a single thread updates at a time to avoid sync conflicts
        synchronized(migratedLegacyStateRepository) {
            migratedLegacyStateRepository.set(state)
        }
        // Emitted after persisting, so a state whose post fails stays stored for the next
        // synchroniseState call.
        stateUpdates.onNext(state)
    }

    /**
     * The persisted state goes first, then live updates. Errors from each post are logged and
     * completed, so one failure never ends the stream. concatMapCompletable posts one state at a
     * time, in order.
     */
    override fun synchroniseState(): Completable =
        getStoredState()
            .toObservable()
            .concatWith(stateUpdates)
            .subscribeOn(Schedulers.io())
            .map { (userId, legacyState) ->
                Triple(
                    userId,
                    legacyState,
                    deviceIdProvider.getDeviceId().id
                )
            }
            .concatMapCompletable { (userId, legacyState, deviceId) ->
                postLegacyState(deviceId, userId, legacyState)
                    .compose(networkErrorHandler.logErrorCompletable(true, PostErrorMessage))
                    .doOnComplete {
                        // Ensure only a single thread updates at a time to avoid sync conflicts
                        synchronized(migratedLegacyStateRepository) {
                            val currentState: Pair<String, String>? = migratedLegacyStateRepository.get()
                            // Clear the stored state only if it is still the state
                            // that has just been synced.
                            if (currentState == userId to legacyState) {
                                migratedLegacyStateRepository.set(null)
                            }
                        }
                    }
                    .onErrorComplete()
            }

    /**
     * When nothing is stored, this is empty and only live updates flow.
     */
    private fun getStoredState(): Maybe<Pair<String, String>> =
        migratedLegacyStateRepository.get()?.let { Maybe.just(it) } ?: Maybe.empty()

    private fun postLegacyState(
        deviceId: String,
        userId: String,
        legacyState: String
    ): Completable = api
        .synchroniseLegacyState(
            StateBody(
                userId,
                deviceId,
                legacyState,
                0L
            ),
            false
        )
        .ignoreElement()
}
