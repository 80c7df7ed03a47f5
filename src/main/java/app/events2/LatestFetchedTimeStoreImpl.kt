/*
 * Keeps one user's latest fetched time in a single preference holding a user id and date pair.
 */
package app.events2

import java.util.Date
import app.state.Preference
import arrow.core.toOption

internal class LatestFetchedTimeStoreImpl(
    private val latestFetchedEventTimeRepository: Preference<Pair<String, Date>?>
) : LatestFetchedTimeStore {

  override fun getLatestFetchedTime(userId: String): Date? =
      latestFetchedEventTimeRepository.get().toOption()
          .filter {
            // A stored pair for another user reads as null.
            it.first == userId
          }
          .map { it.second }.orNull()

  override fun setLatestFetchedTime(userId: String, date: Date?) =
      latestFetchedEventTimeRepository.set(date?.let { Pair(userId, it) })
}
