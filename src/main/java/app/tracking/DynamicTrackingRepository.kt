/*
 * Sends impression and click tracking for a piece of content, using both a dynamic tracking
 * endpoint and the regular tracking service. Each public track call takes the stored event from
 * the cache and marks it handled. If the event has a non-empty dynamic hash and its dynamic flag
 * is true, the call builds a dynamic event and sends it first. It then makes the regular call
 * whatever the dynamic result was, and ends by flushing queued dynamic events. The dynamic cache
 * serves two roles: its delivered entries suppress repeat sends until they expire, and its pending
 * entries hold events that failed with network errors.
 */
package app.tracking

import app.analytics3.AssociatedContent
import app.di.config.DynamicTrackingEventCache
import app.di.config.TrackingEventCache
import com.galtetro.app.util.toCompletableService
import com.galtetro.app.data.tracking.api.TrackingEventDynamicService
import com.galtetro.app.data.tracking.api.TrackingEventService
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import com.galtetro.app.dynamiccontent.data.model.DynamicItemType
import com.galtetro.app.dynamiccontent.data.model.DynamicTrackingEvent
import com.galtetro.app.dynamiccontent.data.model.DynamicTrackingType
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.model.TrackingEvent
import com.galtetro.app.util.runInTransaction
import com.galtetro.core.user.UserPreferences
import dynamiccontent.StoryGroup
import logging.Logger
import io.reactivex.Completable
import io.reactivex.Single
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import okhttp3.internal.http2.ConnectionShutdownException
import retrofit2.Response

class DynamicTrackingRepository(
    val cache: TrackingEventCache,
    val service: TrackingEventService,
    private val dynamicService: TrackingEventDynamicService,
    val dynamicCache: DynamicTrackingEventCache,
    private val userPreferences: UserPreferences
) {

    /**
     * Any IOException qualifies, which already takes in the host, connect, socket and
     * socket-timeout subclasses. TimeoutException and CancellationException also qualify. Any
     * other error returns false, so that event is not queued for a later send.
     */
    private fun isRetryableError(error: Throwable): Boolean {
        return error is IOException ||
                error is UnknownHostException ||
                error is ConnectException ||
                error is SocketException ||
                error is TimeoutException ||
                error is SocketTimeoutException ||
                error is CancellationException ||
                error is ConnectionShutdownException
    }

    /**
     * - Envio el evento dinamico
     * - Si falla, tambien enviar la visibilidad
     */
    private fun manageDynamicEvent(
        dynamicEvent: DynamicTrackingEvent,
        event: TrackingEvent,
        trackable: AssociatedContent,
        origin: Origin
    ): Single<TrackingEvent> {

        // The success path and the error path both end in logAndSendVisibility, so the regular
        // tracking call is made whatever happens to the dynamic send. A non-2xx HTTP reply arrives
        // as a successful Response and takes the flatMap path.
        return sendDynamicEvent(dynamicEvent)
            .flatMap { response ->
                Logger.debug("TrackerTesttt DebugVisivility2 ${origin.name} ${trackable.debugReference()} -> ha terminado sendDynamicEvent flatmap")
                logAndSendVisibility(dynamicEvent, event, trackable, origin)
            }.onErrorResumeNext { error: Throwable ->
                Logger.debug("TrackerTesttt DebugVisivility2 ${origin.name} ${trackable.debugReference()} -> ha terminado sendDynamicEvent onErrorResumeNext")
                logAndSendVisibility(dynamicEvent, event, trackable, origin)
            }
    }

    private fun sendDynamicEvent(dynamicEvent: DynamicTrackingEvent): Single<Response<Unit>> {
        // Evita enviar si ya lo envié en las últimas 24 h
        // Genera un error para que se indique lo mismo que cuando falla
        if (!shouldSendDynamicEvent(dynamicEvent)) {
            Logger.debug("TrackerTestt sendDynamicEvent ERROR SENT in last 24 hours -> $dynamicEvent")
            return Single.error(Exception("Event sent in last 24 hours"))
        }
        // The single event is sent as a one-element list, the same request shape the pending flush
        // uses for a batch.
        return dynamicService.sendTrackingEvents(listOf(dynamicEvent))
            .doOnError { error ->
                Logger.debug("TrackerTestt sendDynamicEvent ERROR -> $dynamicEvent")
                // Si el error es de red, lo guardo como pendiente para que se intente reenviar más adelante
                if (isRetryableError(error)) {
                    // Saved events are picked up by the next sendPendingEventsRequest, which runs
                    // at the end of every track call.
                    dynamicCache.savePendingEvent(dynamicEvent)
                }
            }
            .doOnSuccess {
                Logger.debug("TrackerTestt sendDynamicEvent SUCCESS -> $dynamicEvent")
                // Solo se guarda en caché si se ha enviado correctamente
                if (it.isSuccessful) {
                    dynamicCache.markEventsDelivered(listOf(dynamicEvent))
                }
            }
    }

    /**
     * Sends every pending dynamic event in one request and marks the whole batch delivered only on
     * a 2xx reply. An error from the request reaches the calling track chain.
     */
    private fun sendPendingEventsRequest(): Single<Response<Unit>> {
        Logger.debug("TrackerTestt try to send Pendings...")
        val pendingEvents = ArrayList<DynamicTrackingEvent>()
        // The cache contents are copied into one list so that exactly the events that were sent
        // are the ones marked delivered.
        pendingEvents.addAll(dynamicCache.getPendingEvents().toList())

        if (pendingEvents.isEmpty()) {
            Logger.debug("TrackerTestt Pending event List empty")
            // An empty queue has nothing to send, so the track chain completes normally.
            return Single.just(Response.success(Unit))
        }

        return dynamicService.sendTrackingEvents(pendingEvents)
            .doOnSuccess { if (it.isSuccessful) dynamicCache.markEventsDelivered(pendingEvents) }
            .doFinally {
                // doFinally runs on success, on error and on disposal, so expired entries are
                // cleaned up even when the flush fails.
                dynamicCache.removeExpiredEventsAsync()
            }
    }

    private fun logAndSendVisibility(
        dynamicEvent: DynamicTrackingEvent,
        event: TrackingEvent,
        trackable: AssociatedContent,
        origin: Origin
    ): Single<TrackingEvent> {

        Logger.info("TrackerTesttt DebugVisivility2 ${origin.name} ${trackable.debugReference()} -> aun asi, se intenta enviar la visibilidad dynamicEvent $dynamicEvent event $event trackable $trackable")

        // Only IMPRESSION maps to the impression endpoint. Every other dynamic type goes to
        // trackClick.
        return if (dynamicEvent.type == DynamicTrackingType.IMPRESSION) {
            service.trackImpression(event, trackable, origin)
        } else {
            service.trackClick(event, trackable, origin)
        }
    }

    private fun shouldSendDynamicEvent(dynamicEvent: DynamicTrackingEvent): Boolean {
        // Which stored entry counts as a match for this event is decided by the cache's lookup.
        val last = dynamicCache.findDeliveredEntity(dynamicEvent)?.toDynamicTrackingEvent()
        Logger.debug("TrackerTest shouldSendDynamicEvent $last")
        if (last == null) return true
        // With no earlier delivery the event is sent. Otherwise it is sent again only once the
        // cache considers the last delivery time expired.
        return DynamicTrackingEventCache.isExpired(last.deliveryTime)
    }

    /**
     * Branches are checked in order and the first match wins, so reordering them changes the
     * result for any trackable that matches more than one type. Anything that matches none becomes
     * NONE.
     */
    private fun buildDynamicTrackingEvent(
        event: TrackingEvent,
        trackable: AssociatedContent,
        type: DynamicTrackingType
    ): DynamicTrackingEvent {
        // Obtenemos el tipo en función del objeto
        val itemType = when (trackable) {
            is Podcast -> DynamicItemType.PODCAST
            is Radio -> DynamicItemType.RADIO
            is AudioPlaylist -> DynamicItemType.LIST
            is Audio -> DynamicItemType.AUDIO
            is CustomItemDto -> DynamicItemType.CUSTOM
            is StoryGroup -> DynamicItemType.STORY
            else -> DynamicItemType.NONE
        }

        // Custom items and story groups keep their string id. All others use the long id as text,
        // so 42L becomes "42".
        val customId = when (trackable) {
            is CustomItemDto, is StoryGroup -> trackable.getAssociatedId()
            else -> trackable.getAssociatedLongId().toString()
        }

        // deliveryTime is not passed, so it takes the model's default until the cache records a
        // delivery.
        return DynamicTrackingEvent(
            generationTime = System.currentTimeMillis(),
            session = userPreferences.session.toString(),
            type = type,
            itemType = itemType,
            itemId = customId, // es String!!
            hash = event._dynamicTrackingHash,
            debugName = trackable.debugReference()
        )
    }

    /**
     * Impression saved and logic
     */
    fun trackImpression(trackable: AssociatedContent, origin: Origin): Completable {

        // The handled mark is set as a side effect before any sending, so it stays set even if
        // later steps fail.
        return cache.findImpressionEventSingle(trackable, origin)
            .doOnSuccess { evtAux ->
                cache.markImpressionHandledAsync(evtAux)
            }
            .flatMap { evt ->
                if (evt.getDynamicTrackingHash().isNotEmpty()) {
                    // Comparing with true treats a null flag as false, which leads to the plain
                    // impression call.
                    if (evt._dynamicTrackingImpression == true) {

                        val dynamicEvent =
                            buildDynamicTrackingEvent(
                                evt,
                                trackable,
                                DynamicTrackingType.IMPRESSION
                            )

                        Logger.debug("TrackerTesttt TRY TO SEND IMPRESSION -> ${trackable.debugReference()}")
                        manageDynamicEvent(dynamicEvent, evt, trackable, origin)
                    } else {
                        Logger.debug("TrackerTesttt IMPRESSION No ENVIADO tracking=false -> ${trackable.debugReference()}")
                        service.trackImpression(evt, trackable, origin)
                    }
                } else {
                    Logger.debug("TrackerTesttt IMPRESSION No ENVIADO hash=null -> ${trackable.debugReference()}")
                    service.trackImpression(evt, trackable, origin)
                }
            }
            .flatMap {
                // The pending flush runs after every impression whichever branch was taken, and
                // the regular call's result is discarded.
                sendPendingEventsRequest()
            }
            .toCompletableService()
    }

    fun saveTrackingEvent(event: TrackingEvent?, origin: Origin, contentParent: AssociatedContent?) =
        cache.saveEvent(event, origin, contentParent)

    fun sendTrackingEvents(
        trackingEvent: List<Pair<TrackingEvent, AssociatedContent>>,
        origin: Origin
    ): Completable {

        //creo que esto prodría aprovechar para enviar estos eventos si tienen lo dinamico..
        return Completable.fromAction {
            // All events are saved inside one transaction, and the Completable does this work only
            // when subscribed.
            runInTransaction {
                trackingEvent.forEach {
                    saveTrackingEvent(it.first, origin, it.second)
                }
            }
        }
    }

    fun clearTrackingEvents(): Completable = cache.clearAllAsync()

    /**
     * Click saved and logic
     */
    fun trackClick(trackable: AssociatedContent, origin: Origin): Completable {
        // Follows the same steps as trackImpression but builds a CLICK event and calls the click
        // endpoints.
        return cache.findClickEventSingle(trackable, origin)
            .doOnSuccess { evtAux ->
                cache.markClickHandledAsync(evtAux)
            }
            .flatMap { evt ->
                if (evt.getDynamicTrackingHash().isNotEmpty()) {
                    // The dynamic send for clicks is gated by the same impression flag used for
                    // impressions.
                    if (evt._dynamicTrackingImpression == true) {

                        val dynamicEvent =
                            buildDynamicTrackingEvent(evt, trackable, DynamicTrackingType.CLICK)

                        Logger.debug("TrackerTestt TRY TO SEND CLICK -> ${trackable.debugReference()}")
                        manageDynamicEvent(dynamicEvent, evt, trackable, origin)
                    } else {
                        Logger.debug("TrackerTest CLICK No ENVIADO tracking=false -> ${trackable.debugReference()}")
                        service.trackClick(evt, trackable, origin)
                    }
                } else {
                    Logger.debug("TrackerTest CLICK No ENVIADO hash=null -> ${trackable.debugReference()}")
                    service.trackClick(evt, trackable, origin)
                }
            }
            .flatMap {
                sendPendingEventsRequest()
            }
            .toCompletableService()
    }
}
