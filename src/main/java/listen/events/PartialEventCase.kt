/*
 * Records how far the current audio has been heard as a partial listen event and then sends queued
 * events. setAudio must be called before createCompletable. That method reads the pending partial
 * event from the repository. If none exists, it stores a fresh one and sends nothing new;
 * otherwise it updates the event with play position and elapsed time, saves a new event carrying
 * that progress, and may queue a PARTIAL_LISTEN event. Updating the elapsed time also reports
 * listened seconds and resets the recording buffer and timestamp in AppPreferences.
 */
package listen.events

import android.content.Context
import app.analytics2.ListeningTimeUseCase
import app.events.EventRepository
import torvenor.bajoca.lib.ifNotNull
import app.presenter2.UseCase
import app.store.event.StoreEvent
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Audio
import com.galtetro.app.model.GaltetroEventType
import com.galtetro.core.user.UserPreferences
import com.galtetro.core.user.model.GaltetroPartialEvent
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class PartialEventCase(val repository: EventRepository,
                       private val context: Context,
                       private val mPrefs: UserPreferences,
                       private val mAppPrefs: AppPreferences,
                       private val setSecondsListenedUserPropertyCase: ListeningTimeUseCase) : UseCase() {

    private var audio: Audio? = null
    private var position: Int? = null

    /**
     * Returns this use case so the call can be chained into createCompletable; if either value is
     * still null, createCompletable fails.
     */
    fun setAudio(audio: Audio, position: Int) = apply {
        this.audio = audio
        this.position = position
    }

    /**
     * When ifNotNull yields null, the chain is replaced by an IllegalStateException error and no
     * events are sent.
     */
    override fun createCompletable() = audio.ifNotNull(position) { audio, position ->
        repository.getPartialEvent()
                // No pending partial event: store a fresh one instead
                .switchIfEmpty(savePartialEvent().andThen(Maybe.empty()))
                .flatMapCompletable { partialEvent ->
                    Single.fromCallable {
                        // Runs inside fromCallable, so its blocking repository and preference
                        // calls happen only when the completable is subscribed.
                        fillPartialEvent(partialEvent)
                        // Stores a newly created event whose last equals the just-updated current,
                        // not the fetched object itself.
                        savePartialEvent(partialEvent).blockingAwait()
                        partialEvent
                    }.flatMapCompletable { processedEvent ->
                        if (processedEvent.time >= 0 && processedEvent.current > 0)
                            repository.sendEvent(buildListenEvent(processedEvent))
                        else
                            Completable.complete()
                    }
                }
                .andThen(repository.sendEvents())
    } ?: Completable.error(IllegalStateException("Some parameters are null"))

    /**
     * Changes the passed event in place and has the side effect of reporting listened seconds.
     */
    private fun fillPartialEvent(partialEvent: GaltetroPartialEvent) {
        val playPosition: Long = (audio?.playPosition ?: 0).toLong()

        // A play position of 90,500 ms gives current 90; a position of 0 leaves current unchanged.
        if (playPosition > 0) partialEvent.current = (playPosition.toInt() / 1000).toLong()

        // The value from getEventCount is treated as a millisecond timestamp: 10,000 now and 4,000
        // returned give time 6.
        val lastPlay = repository.getEventCount().blockingGet()

        val currentTime = System.currentTimeMillis()
        partialEvent.time = (currentTime - lastPlay) / 1000
        updateListenedSeconds()
    }

    private fun createPartialEvent() = GaltetroPartialEvent().apply {
        isContinuous = true
        audioId = audio?.id ?: 0
    }

    /**
     * audio!! is reached only after createCompletable has checked that audio is not null.
     */
    private fun buildListenEvent(event: GaltetroPartialEvent) = StoreEvent(GaltetroEventType.PARTIAL_LISTEN, audio!!.id)
            .apply { partialEvent = event }

    /**
     * When called with no event, as in the empty case, last is 0.
     */
    private fun savePartialEvent(event: GaltetroPartialEvent? = null) = createPartialEvent().apply {
        last = event?.current ?: 0L
        isContinuous = true
    }.run {
        repository.storePartialEvent(this)
    }

    private fun updateListenedSeconds() {
        val playerSpeed = mAppPrefs.playerSpeed

        // The stored buffer is in milliseconds and becomes whole seconds here.
        val buffer = mAppPrefs.lastTimeRecordingBuffer / 1000
        // Seconds listened since the last recording, scaled by the playback speed
        val toLog = ((System.currentTimeMillis() - mAppPrefs.lastTimeRecordingTimestamp) / 1000 + buffer) * playerSpeed
        // For example, 60 s elapsed, a 5,000 ms buffer and speed 1.5 give (60 + 5) × 1.5 = 97.5,
        // which is logged as 97.
        setSecondsListenedUserPropertyCase.trackSecondsListened(toLog.toLong())
        // Resetting both values makes the next report count only from now, with no carried-over
        // buffer.
        mAppPrefs.setLastTimeRecordingBuffer(0L)
        mAppPrefs.setLastTimeRecordingTimestamp()
    }

}
