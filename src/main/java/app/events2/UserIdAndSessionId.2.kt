package app.events2

/**
 * Pairs a user id with the session id current for that user.
 */
data class UserIdAndSessionId(
    val userId: String,
    val sessionId: String
)
