/*
 * Handles one player event inside a coroutine. It first reads the player's current position on the
 * main thread, then runs blocking repository work inside Either.fromFunction. Every event is
 * stored and then all queued events are sent. END_LISTEN and PAUSE_LISTEN first run
 * PartialEventCase with the event's audio. After sending, END_LISTEN discards and flushes events
 * and START_LISTEN clears them.
 */
package listen.events

import android.content.Context
import app.playback3.PlayerManager
import app.presenter2.CoroutineUseCase
import app.store.event.StoreEvent
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.GaltetroEventType.END_LISTEN
import com.galtetro.app.model.GaltetroEventType.PAUSE_LISTEN
import com.galtetro.app.model.GaltetroEventType.START_LISTEN
import com.galtetro.core.user.UserPreferences
import either.Either
import logging.Logger
import app.events.EventRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoreEventCase(val repository: EventRepository,
                     private val context: Context,
                     private val userPreferences: UserPreferences,
                     val playerManager: PlayerManager,
                     private val partialEventCase: PartialEventCase) : CoroutineUseCase<Unit, StoreEventCase.EventHolder> () {

    private var pendingIndex: Int = 0

    override suspend fun doWork(params: EventHolder): Either<Failure, Unit> {

        // Read on the main dispatcher before any blocking work; this value becomes the position
        // handed to PartialEventCase.
        withContext(Dispatchers.Main) { pendingIndex = playerManager.currentPosition }

        return Either.fromFunction {

            fun storeEvent(event: StoreEvent) {
                repository.storeEvent(event)
            }

            fun processPartialEventsAndSendAll(event: StoreEvent) {
                if (event.type == END_LISTEN || event.type == PAUSE_LISTEN) {
                    // Runs before this event is stored, so the partial listen is handed to the
                    // repository first; audio!! throws if the event has no audio.
                    partialEventCase.setAudio(event.audio!!, pendingIndex).createCompletable().blockingAwait()
                }
                storeEvent(event)
                repository.sendEvents().blockingAwait()
            }

            fun clearDbWhenEnd(event: StoreEvent) {
                if (event.type == END_LISTEN) {
                    // doOnError only logs, so blockingAwait still rethrows the failure.
                    repository.discardEvents().andThen(repository.flushEvents())
                            .doOnError(ErrorLogAction)
                            .blockingAwait()
                }
            }

            fun clearDbWhenStart(event: StoreEvent) {
                if (event.type == START_LISTEN) {
                    repository.clearEvents().blockingAwait()
                }
            }

            // apply passes the same event to each step and returns it, so the steps run in this
            // order.
            params.event.apply(::processPartialEventsAndSendAll)
                    .apply(::clearDbWhenEnd)
                    .apply(::clearDbWhenStart)
        }
    }

    /**
     * A single shared function object that logs the throwable with a fixed message.
     */
    private object ErrorLogAction : (Throwable) -> Unit {

        override fun invoke(it: Throwable) {
            Logger.e(it, "dasdsa")
        }
    }

    class EventHolder(val event: StoreEvent)
}
