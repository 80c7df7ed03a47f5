/*
 * Saves third party data as events tied to the current user session, tagging each event with the
 * latest query segments known for that user. process() feeds query segments into a replaying
 * subject, and persist() reads from it. persist() takes the first session and event cache limit,
 * waits for segments matching the session's user, builds one event per data provider and inserts
 * them on the IO scheduler. Calling process() first lets persist() find segments without waiting
 * for the provider stream.
 */
package app.segments

import analytics3.ClientInfoProvider
import android.annotation.SuppressLint
import app.welredor.config.SdkConfigProvider
import app.dao.EventDao
import app.entity.EventEntity
import app.errors.ErrorReporter
import app.events2.SessionSource
import app.events2.UserIdAndSessionId
import app.statesync.SegmentStateSource
import com.welredor.android.config.api.model.SdkConfiguration
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Date

/**
 * Class stores third party data as events linked to the current user session
 * and keeps track of the latest query segments
 *
 * It's an implementation for interfaces [SegmentsProcessor] and [ThirdPartyDataSink]
 */
internal class ThirdPartySegmentsRepository(
    private val eventDao: EventDao,
    private val sessionIdProvider: SessionSource,
    private val clientContextProvider: ClientInfoProvider,
    private val configProvider: SdkConfigProvider,
    private val errorReporter: ErrorReporter
) : SegmentsProcessor, ThirdPartyDataSink {
    /**
     * Receives every map passed to persist, without replay, so later subscribers miss earlier
     * data.
     */
    private val thirdPartyDataSubject = PublishSubject.create<Map<String, List<String>>>()
    /**
     * Keeps the latest (userId, segments) pair and replays it to each new subscriber in persist.
     */
    private val segmentsSubject: BehaviorSubject<Pair<String, List<Int>>> =
        BehaviorSubject.create<Pair<String, List<Int>>>()

    override fun process(
        initialQuerySegments: Pair<String, List<Int>>,
        querySegmentsProvider: SegmentStateSource
    ): Completable {
        // Runs when process is called, not on subscription, so persist can read these segments
        // even before the returned Completable is subscribed.
        segmentsSubject.onNext(initialQuerySegments)
        // Each emitted pair replaces the stored one; the Completable finishes or fails when the
        // provider stream does.
        return querySegmentsProvider.observeSegments()
            .doOnNext(segmentsSubject::onNext)
            .ignoreElements()
    }

    /**
     * The Disposable from subscribeBy is not kept, so a started write cannot be cancelled here.
     */
    @SuppressLint("CheckResult")
    override fun persist(thirdPartyData: Map<String, List<String>>) {
        // Shadows the field; this is the session stream, not the provider.
        val sessionIdProvider = sessionIdProvider.session
        // The configured cache size limit is passed to insertWithLimit with each insert.
        val eventLimitProvider = configProvider.observeConfiguration()
            .map(SdkConfiguration::eventsCacheSizeLimit)

        // observe changes in segments associated with given session id and when is no any
        // just keep emitted data
        Observables.zip(sessionIdProvider, eventLimitProvider)
            .firstOrError()
            .flatMap { (session, limit) ->
                segmentsSubject
                    // take only segments associated to currently processed session
                    .filter { (userId) -> userId == session.userId }
                    .map(Pair<String, List<Int>>::second)
                    .first(emptyList())
                    .map { segments -> toEvents(session, segments, thirdPartyData) }
                    .flatMap { events ->
                        // Insert events using event limit
                        Single.fromCallable { eventDao.insertWithLimit(limit, *events.toTypedArray()) }
                    }
            }
            // perform db operations not on main thread
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { errorReporter.report("Cannot persist third party data event", it) }
            )

        // Emitted right after the insert is subscribed; since that work runs on the IO scheduler,
        // this emission does not wait for the insert.
        thirdPartyDataSubject.onNext(thirdPartyData)
    }

    /**
     * Maps each provider entry to one event, so {"a" to ["x"], "b" to []} gives two events sharing
     * the query segments; an empty map gives no events.
     */
    private fun toEvents(session: UserIdAndSessionId, querySegments: List<Int>,
                         thirdPartyData: Map<String, List<String>>): List<EventEntity> =
        // Create event for every data provider
        thirdPartyData.entries.map { (dataProvider, segments) ->
            EventEntity(
                userId = session.userId,
                type = "ThirdPartySegments",
                time = Date(System.currentTimeMillis()),
                sessionId = session.sessionId,
                visitId = null,
                segments = querySegments,
                properties = mapOf(
                    "data_provider" to dataProvider,
                    "segments" to segments,
                    "client" to clientContextProvider.clientInfo
                ),
                status = "UNPUBLISHED"
            )
        }

    internal companion object
}
