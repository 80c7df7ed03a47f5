/*
 * Pairs a user id with the session id emitted for that user.
 */
package app.events2

data class UserIdAndSessionId(val userId: String, val sessionId: String)
