package app.events2

import io.reactivex.Observable

/**
 * SessionManager replays the latest pair to each new subscriber.
 */
interface SessionSource {
    /**
     * Updates on session change
     */
    fun getSession(): Observable<UserIdAndSessionId>
}
