/*
 * Builds and sends a download_ok or download_ko event for one audio, based on the pending event
 * cached under its id. withParams must run before execute, because both of its fields are
 * lateinit. execute fills the cache's download event from the Audio and the pending event.
 * shouldSendEvent then decides by time and origin first, and by the StatusChangeCheck rule second.
 * Only after a successful send is the cached status for that audio updated.
 */
package app.amplitude.events

import android.content.Context
import app.amplitude.events2.DownloadEvent
import app.analytics4.AmplitudeDownloadEvents
import app.presenter2.SuspendUseCase
import app.util.safeLet
import com.galtetro.app.amplitude.data.model.DownloadSource
import app.service2.ApiService
import com.galtetro.app.core.exception.Failure
import logging.Logger
import com.galtetro.app.model.Audio
import com.galtetro.app.model.PendingAmplitudeDownloadEvent
import com.galtetro.app.model.PendingAmplitudeDownloadEventStatus
import either.Either
import either.onSuccess
import either.recover

class SendDownloadEventUseCase(
    private val service: ApiService,
    private val cache: AmplitudeDownloadEvents,
    private val context: Context
) : SuspendUseCase<Unit> {

    private lateinit var audio: Audio
    private lateinit var eventStatus: PendingAmplitudeDownloadEventStatus

    private fun shouldSendEvent(
        downloadEvent: DownloadEvent,
        pendingEvent: PendingAmplitudeDownloadEvent
    ): Boolean {
        // Sends when the event was never sent (sentAt 0), was sent over the limit ago, or its
        // origin or search id changed since the first save. For example, a send two minutes ago
        // with unchanged values falls through to the status check.
        val now = System.currentTimeMillis()
        // An event sent less than 5 minutes ago with the same origin is not sent again
        if (pendingEvent.sentAt == 0L ||
            now - pendingEvent.sentAt > 300000L ||
            pendingEvent.initialStartedFrom != pendingEvent.currentStartedFrom ||
            pendingEvent.initialSearchId != pendingEvent.currentSearchId
        ) {
            return true
        }

        // The return inside this inline let exits shouldSendEvent itself; with no initial status
        // the answer is false.
        pendingEvent.initialStatus?.let { initialStatus ->
            return shouldUpdateStatus(eventStatus, initialStatus)
        }

        return false
    }

    /**
     * Compares the status given to withParams with the cached initial status; if safeLet yields
     * null, the result is false.
     */
    private fun shouldUpdateStatus(
        currentStatus: PendingAmplitudeDownloadEventStatus,
        nextStatus: PendingAmplitudeDownloadEventStatus,
    ) = safeLet(currentStatus, nextStatus, StatusChangeCheck) ?: false


    override suspend fun execute(): Either<Failure, Unit> {
        // The cache is keyed by the audio id narrowed to Int; with no pending event nothing is
        // built or sent, yet Success is returned.
        val pendingEvent = cache.getEvent(audio.id.toInt())
        val event = cache.getDownloadEvent()
        pendingEvent?.let {
            // Only FAILED maps to download_ko; every other status reports download_ok.
            val eventName = if (eventStatus != PendingAmplitudeDownloadEventStatus.FAILED) {
                "download_ok"
            } else {
                "download_ko"
            }

            with(event) {
                setAudioId(audio.id)
                setMediaId(audio.id)
                setAudioIsAudiobook(audio.isAudioBook)
                setAudioTitle(audio.title)
                setPodcastId(audio.podcastid)
                setPodcastTitle(audio.podcasttitle)
                setSubcategoryId(audio.subcategoryid.toString())
                audio.getSubcategoryTitleInSpanish(context)?.let { setSubcategoryTitle(it) }
                setAudioFullLength(audio.durationvalue)
                setAudioIsPreview(audio.isLocked(context))
                setAudioIsFans(audio.isFans)
                setAudioIsHosted(audio.isHosted)
                elapsedTime = pendingEvent.elapsedTime
                // The literal "null", which toString() gives for a null value, means no source;
                // any other string must name a DownloadSource constant, or valueOf throws
                // IllegalArgumentException.
                setDownloadSourceFrom(if (pendingEvent.currentStartedFrom != "null") {
                    DownloadSource.valueOf(pendingEvent.currentStartedFrom)
                } else {
                    null
                })
                setSearchId(pendingEvent.currentSearchId)
                // An initial search id, when present, replaces the current one set just above.
                pendingEvent.initialSearchId?.let { setSearchId(it.toLong()) }
            }

            if (shouldSendEvent(event, it)) {
                service.sendEvent(
                    eventName,
                    event
                ).recover(Unit)
                    .onSuccess {
                        // The stored status changes only on this success branch; an unsent event
                        // leaves it untouched.
                        cache.updateStatus(
                            audio.id.toInt(),
                            eventStatus
                        )
                    }
            } else {
                Logger.i("DownloadEvent NOT SENT: $eventName ${event}")
            }
        }
        return Either.Success(Unit)
    }

    /**
     * Tells whether going from the current status to the event's initial status
     * warrants sending the download event again.
     */
    private object StatusChangeCheck :
        Function2<PendingAmplitudeDownloadEventStatus, PendingAmplitudeDownloadEventStatus, Boolean> {

        override fun invoke(
            currentStatus: PendingAmplitudeDownloadEventStatus,
            nextStatus: PendingAmplitudeDownloadEventStatus
        ): Boolean {
            // SUCCESSFUL to CANCELLED gives false, SUCCESSFUL to FAILED gives true, FAILED to
            // FAILED gives false, and FAILED to SUCCESSFUL gives true.
            if ((currentStatus == PendingAmplitudeDownloadEventStatus.SUCCESSFUL ||
                    currentStatus == PendingAmplitudeDownloadEventStatus.CANCELLED) &&
                nextStatus != PendingAmplitudeDownloadEventStatus.FAILED
            ) {
                return false
            }
            if ((currentStatus to nextStatus) == PendingAmplitudeDownloadEventStatus.FAILED to PendingAmplitudeDownloadEventStatus.FAILED) {
                return false
            }
            return true
        }
    }

    fun withParams(
        audio: Audio,
        eventStatus: PendingAmplitudeDownloadEventStatus
    ): SendDownloadEventUseCase {
        this.audio = audio
        this.eventStatus = eventStatus
        return this
    }
}
