/*
 * Contract for storing the latest fetched event time per user id.
 */
package app.events2

import java.util.Date

interface LatestFetchedTimeStore {
  fun getLatestFetchedTime(userId: String): Date?
  fun setLatestFetchedTime(userId: String, date: Date?)
}
