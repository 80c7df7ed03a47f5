package app.events2

import app.welredor.config.SdkConfigProvider
import app.state.Preference
import app.state.doOnNextWithIndex
import arrow.core.getOrElse
import arrow.core.toOption
import identify.UserIdProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import logging.Logger

internal class SessionManager(
    private val lastActivityTimestampRepository: Preference<String>,
    private val sessionIdRepository: Preference<String>,
    private val userIdProvider: UserIdProvider,
    private val configProvider: SdkConfigProvider,
    private val logger: Logger,
    private val sessionIdFunc: () -> String,
    private val currentTimeFunc: () -> Long
) : SessionSource, ActivityTracker {

    /**
     * Replays the latest pair to new subscribers; empty until run() is subscribed.
     */
    private val sessionSubject = BehaviorSubject.create<UserIdAndSessionId>()

    /**
     * Timestamp of last recorded activity
     */
    private var lastActivityTimestamp = lastActivityTimestampRepository.get()
        .toOption()
        .map { java.lang.Long.parseLong(it) }
        .getOrElse { 0L }

    /**
     * Current session id. Empty means no session.
     */
    private var sessionId = sessionIdRepository.get()
        .toOption()
        .getOrElse { "" }

    @Synchronized override fun refresh() {
        if (sessionId == "") return

        // Only kept in memory; the stored timestamp changes only when a session is created.
        lastActivityTimestamp = currentTimeFunc.invoke()
        // Restarts the timer in run() so expiry counts from this activity.
        refreshSubject.onNext(true)
    }

    override fun getSession(): Observable<UserIdAndSessionId> {
        return sessionSubject
    }

    private fun updateSession(): String {
        // The timestamp resets first so the new session's idle window starts now.
        lastActivityTimestamp = currentTimeFunc.invoke()
        val newSessionId = sessionIdFunc.invoke()
        sessionId = newSessionId

        lastActivityTimestampRepository.set(lastActivityTimestamp.toString())
        sessionIdRepository.set(sessionId)

        logger.warning { "SESSION: session id is: $newSessionId" }

        return newSessionId
    }

    /**
     *
     * Session algorithm.
     *
     * SDK maintains internal timer which periodically fires an event.
     * Timer period is immediately updated if activity timeout changes.
     *
     * Scenarios
     *
     * 1. There is no previous session. Generate new session.
     * 2. User id changes. Generate new session.
     * 3. No interaction in last period more than activity timeout. Session expired. Generate new session.
     * 4. Session timeout has been reached. Generate new session.
     */
    fun run(): Completable {
        val userIds = userIdProvider.observeUserId()

        // The first user id keeps the restored session; each later one starts a new one.
        val userWithActivityTimeout = userIds
            .doOnNextWithIndex { _, index ->
                // Userid has been updated, create new session
                if (index > 0) {
                    logger.warning { "SESSION: Refresh session id - user change" }
                    updateSession()
                }
            }
            .switchMap { userId ->
                refreshSubject.startWith(true).map { Pair(userId, lastActivityTimestamp) }
            }

        // Repeated configs don't restart the timer; only a changed timeout does. 1800 s becomes
        // 1,800,000 ms.
        val refreshTimes = userWithActivityTimeout.switchMap { (userId, lastActivityTimestamp) ->
            configProvider.observeConfiguration()
                .map { it.sessionTimeoutSeconds }
                .map { it * 1000L } // This is in milliseconds
                .distinctUntilChanged()
                .map { Triple(userId, lastActivityTimestamp, it) }
        }

        // Example: last activity 10,000, timeout 30,000, now 25,000: first tick after 15,000 ms.
        // At now 45,000 the session is renewed and the first tick waits 30,000.
        val sessionStream = refreshTimes.switchMap {  (userId, lastActivityTimestamp, refreshDelay) ->

            // Initial refresh delay
            val refreshDelayInitial = {
                val refreshDelayInitial = lastActivityTimestamp + refreshDelay - currentTimeFunc.invoke()
                if (refreshDelayInitial <= 0) {
                    logger.warning { "SESSION: Refresh session id - expired" }
                    // Last activity timestamp has expired, create new session
                    updateSession()
                    refreshDelay
                } else {
                    refreshDelayInitial
                }
            }

            // refreshDelayInitial() runs before startWith reads sessionId, so an expired or absent
            // session is replaced first.
            val sessionIds = Observable.interval(refreshDelayInitial(), refreshDelay, TimeUnit.MILLISECONDS)
                .map {
                    logger.warning { "SESSION: Refresh session id - activity timeout" }
                    // A tick means a whole timeout passed with no refresh.
                    updateSession()
                }
                .startWith(sessionId)

            sessionIds.map { Pair(userId, sessionId) }.map { (userId, sessionId) -> UserIdAndSessionId(userId, sessionId)  }
        }.distinctUntilChanged()

        return sessionStream
            .doOnNext { updatedSessionWithIndex -> sessionSubject.onNext(updatedSessionWithIndex) }
            .ignoreElements()
    }

    private val refreshSubject = PublishSubject.create<Any>()
}
