/*
 * Watches the stored user id, writes the second value of each pair into the event DAO on the IO
 * scheduler, and exposes only completion or error.
 */
package app.events2

import database.EventDao
import identify.UserIdProvider
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import kotlin.Pair
import rx.pairWithLastEmittedValue

class UserEventMonitor(private val userIdStorage: UserIdProvider, private val eventDao: EventDao) {

    internal fun monitor(): Completable = userIdStorage
      .observeUserId()
      .pairWithLastEmittedValue
      .map(Pair<String, String>::second)
      .doOnNext(eventDao::updateUserId)
      .subscribeOn(Schedulers.io())
      .ignoreElements()
}
